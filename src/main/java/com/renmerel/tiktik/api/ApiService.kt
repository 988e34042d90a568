package com.renmerel.tiktik.api

import com.google.gson.JsonObject
import com.renmerel.tiktik.api.request.InAppVerifyRequest
import com.renmerel.tiktik.api.request.RobRequest
import com.renmerel.tiktik.api.request.SubtitleFeedbackRequest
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

    // Player (video/) endpoints.

    /** The title to share for the page [source] (the room's current video), null when none. */
    @GET("share/title")
    suspend fun fetchTitle(@Query("source") source: String?): String?

    /** Become the host of the current room. */
    @POST("room/rob")
    suspend fun rob(@Body request: RobRequest): Any?

    @POST("feedback/subtitle")
    suspend fun submitFeedback(@Body request: SubtitleFeedbackRequest): Any?
}
