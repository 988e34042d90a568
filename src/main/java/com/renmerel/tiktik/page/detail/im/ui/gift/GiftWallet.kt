package com.renmerel.tiktik.page.detail.im.ui.gift

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.models.UserWallet
import com.renmerel.tiktik.store.user.UserStore

/**
 * The signed-in user's coins as the gift panel changes them: a write stores the user with the new
 * balance (UserStore), so every later read sees it. The server's answer to a send is stored the
 * same way through [store] and is the balance that counts.
 */
object GiftWallet {

    var gold: Int
        get() = UserStore.getUserInfo()?.wallet?.goldCoins ?: 0
        set(value) = update("goldCoins", value)

    var silver: Int
        get() = UserStore.getUserInfo()?.wallet?.silverCoins ?: 0
        set(value) = update("silverCoins", value)

    /** Stores [wallet] as the user's wallet; returns the stored user, or null when signed out. */
    fun store(wallet: UserWallet): UserInfo? {
        val user = UserStore.getUserInfo() ?: return null
        val json = Gson().toJsonTree(user).asJsonObject
        json.add("wallet", Gson().toJsonTree(wallet))
        UserStore.setUserInfo(Gson().fromJson(json, UserInfo::class.java))
        return UserStore.getUserInfo()
    }

    private fun update(field: String, value: Int) {
        val user = UserStore.getUserInfo() ?: return
        val json = Gson().toJsonTree(user).asJsonObject
        val wallet = json.getAsJsonObject("wallet") ?: JsonObject().also { json.add("wallet", it) }
        wallet.addProperty(field, value)
        UserStore.setUserInfo(Gson().fromJson(json, UserInfo::class.java))
    }
}
