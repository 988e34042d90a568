package com.renmerel.tiktik.api

import com.renmerel.tiktik.api.request.InAppVerifyRequest
import com.renmerel.tiktik.models.ChargeTier
import com.renmerel.tiktik.models.FirstChargeInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.models.UserWallet
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server API. Each function returns the `data` of the server's answer; ApiManager
 * unwraps the envelope and throws when its code is not "00000". Calls that only change state
 * return a value too (never Unit), so that the envelope is always read.
 */
interface ApiService {

    /** The signed-in user, wallet included. */
    @GET("user/info")
    suspend fun fetchUserInfo(): UserInfo?

    /** Coin packs of a fish tier; type is FishTier.value. */
    @GET("pay/tiers")
    suspend fun fetchFishTiers(@Query("type") type: Int): List<ChargeTier>

    /** The first-charge offer. */
    @GET("pay/firstCharge")
    suspend fun fetchFirstCharge(): FirstChargeInfo?

    /** Verifies a paid purchase and credits its coins; answers the user's wallet after that. */
    @POST("pay/google/verify")
    suspend fun googleInAppVerify(@Body request: InAppVerifyRequest): UserWallet?

    /** Room chat: [body] holds "text" and "target" (a language code); answers the translated text. */
    @POST("chat/translate")
    suspend fun translate(@Body body: Map<String, String>): String?

    /** Room chat: reports a member; [body] holds "userId" and "roomId". */
    @POST("user/report")
    suspend fun reportUser(@Body body: Map<String, String>): Any?
}
