package com.renmerel.tiktik.api

import com.google.gson.JsonObject
import com.renmerel.tiktik.api.request.InAppVerifyRequest
import com.renmerel.tiktik.models.FirstChargeOffer
import com.renmerel.tiktik.models.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app server's endpoints (answers unwrapped by [ApiManager]).
 */
interface ApiService {
    @GET("user/info")
    suspend fun fetchUserInfo(): UserInfo?

    /** The store products (SKU JSON) of one coin kind, [type] being its FishTier value. */
    @GET("charge/tiers")
    suspend fun fetchFishTiers(@Query("type") type: Int): List<JsonObject>

    @GET("charge/firstChargeOffer")
    suspend fun fetchFirstChargeOffer(): FirstChargeOffer

    @POST("charge/google/verify")
    suspend fun googleInAppVerify(@Body request: InAppVerifyRequest): Any?

    /** Room chat: [body] holds "text" and "target" (a language code); answers the translated text. */
    @POST("chat/translate")
    suspend fun translate(@Body body: Map<String, String>): String?

    /** Every gift on sale, each with how many of it the user owns ({"list": [...]}). */
    @GET("gift/list")
    suspend fun fetchGiftList(): com.renmerel.tiktik.page.detail.im.bean.GiftListResponse?

    /** The gifts the user owns ({"gifts": [...]}). */
    @GET("gift/backpack")
    suspend fun fetchBackpack(): com.renmerel.tiktik.page.detail.im.bean.GiftListResponse?

    /** Sends a gift: owned ones first, the rest paid from the wallet; answers the new wallet. */
    @POST("gift/send")
    suspend fun sendGift(@Body request: com.renmerel.tiktik.page.detail.im.bean.SendGiftRequest): UserInfo.Wallet?

    @GET("user/wallet")
    suspend fun fetchWallet(): UserInfo.Wallet?
}
