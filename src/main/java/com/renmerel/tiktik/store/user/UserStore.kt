package com.renmerel.tiktik.store.user

import com.google.gson.Gson
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.models.UserInfo

/**
 * The signed-in user, as the Flutter side stores it under "flutter.np_userInfo" (JSON).
 */
object UserStore {
    private const val KEY = "flutter.np_userInfo"
    private var raw: String? = null
    private var cached: UserInfo? = null

    fun getUserInfo(): UserInfo? {
        val json = GrootApplication.appServices.prefs().getString(KEY)
        if (json != raw) {
            raw = json
            cached = json?.let { Gson().fromJson(it, UserInfo::class.java) }
        }
        return cached
    }

    /** Stores [user] as the signed-in user, or signs out with null. */
    fun setUserInfo(user: UserInfo?) {
        GrootApplication.appServices.prefs().putString(KEY, user?.let { Gson().toJson(it) })
    }

    fun isLogin(): Boolean = !getUserInfo()?.token.isNullOrEmpty()

    fun isLoggedIn(): Boolean = isLogin()

    fun currentUser(): UserInfo? = getUserInfo()

    fun getCurrentUser(): UserInfo? = getUserInfo()

    val userInfo: UserInfo? @JvmName("currentUserInfo") get() = getUserInfo()
}
