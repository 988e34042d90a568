package com.renmerel.tiktik.api

import com.renmerel.tiktik.api.request.InAppVerifyRequest
import com.renmerel.tiktik.api.request.RobRequest
import com.renmerel.tiktik.api.request.SubtitleFeedbackRequest
import com.renmerel.tiktik.models.ChargeTier
import com.renmerel.tiktik.models.FirstChargeInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.models.UserWallet
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import com.renmerel.tiktik.api.request.AddFavoriteRequest
import com.renmerel.tiktik.api.request.DeleteFavoriteRequest
import com.renmerel.tiktik.api.request.ReserveRequest
import com.renmerel.tiktik.models.PlayInfo
import com.renmerel.tiktik.models.video.VideoDetail
import retrofit2.http.Path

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

    // Player (video/) endpoints.

    /** The title to share for the page [source] (the room's current video), null when none. */
    @GET("share/title")
    suspend fun fetchTitle(@Query("source") source: String?): String?

    /** Become the host of the current room. */
    @POST("room/rob")
    suspend fun rob(@Body request: RobRequest): Any?

    @POST("feedback/subtitle")
    suspend fun submitFeedback(@Body request: SubtitleFeedbackRequest): Any?

    // Title detail (page/detail, flutterdownloader) endpoints.

    /** Title detail; collect and reserved are the signed-in user's. */
    @GET("video/detail")
    suspend fun fetchVideoDetail(
        @Query("query") query: String?,
        @Query("sign") sign: String?,
        @Query("timestamp") timestamp: Long?,
        @Query("id") id: String?,
        @Query("category") category: String?,
        @Query("origin") origin: String?
    ): VideoDetail?

    /** kind is "playInfo" (signed-in users) or "previewInfo" (guests). */
    @GET("video/{kind}")
    suspend fun fetchPlayInfo(
        @Path("kind") kind: String,
        @Query("query") query: String?,
        @Query("sign") sign: String?,
        @Query("timestamp") timestamp: Long?,
        @Query("category") category: String?,
        @Query("contentId") contentId: String?,
        @Query("episodeId") episodeId: String?,
        @Query("definition") definition: String?
    ): PlayInfo?

    /** Turns the air reminder on or off; answers the new state. */
    @POST("video/reserve")
    suspend fun reserve(@Body request: ReserveRequest): Boolean

    /** Answers true once added. */
    @POST("favorite/add")
    suspend fun addFavorite(@Body request: AddFavoriteRequest): Boolean

    /** Answers true once removed. */
    @POST("favorite/remove")
    suspend fun removeFavorite(@Body request: DeleteFavoriteRequest): Boolean
}
