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

    // Voice seats (AudioChatRoomViewModel).

    /** The voice room of room [roomId] as the current user sees it (seats, forbid flags, open). */
    @GET("voice/room")
    suspend fun getAudioRoom(@Query("roomId") roomId: String?): com.renmerel.tiktik.models.room.AudioRoom?

    /** The token for joining the voice channel. */
    @GET("voice/token")
    suspend fun getRoomToken(@Query("userId") userId: String?): String?

    /** Takes a seat; answers the seat number the user got. */
    @POST("voice/mic/up")
    suspend fun userMicUp(@Body request: com.renmerel.tiktik.api.request.UserMicUp): Int?

    /** Takes the seat the owner invited the user to; answers the seat number the user got. */
    @POST("voice/mic/inviteUp")
    suspend fun switchMicUp(@Body request: com.renmerel.tiktik.api.request.UserMicUp): Int?

    @POST("voice/mic/down")
    suspend fun userMicDown(@Body request: com.renmerel.tiktik.api.request.UserMicUp): Any?

    @POST("voice/mic/switch")
    suspend fun userMicSwitch(@Body request: com.renmerel.tiktik.api.request.UserMicSwitch): Any?

    @POST("voice/seat/operate")
    suspend fun seatOperate(@Body request: com.renmerel.tiktik.api.request.SeatOperationRequest): Any?

    /** Opens or closes the voice room. */
    @POST("voice/room/switch")
    suspend fun switchRoom(@Body request: com.renmerel.tiktik.api.request.SwitchRoomRequest): Any?

    @POST("voice/mic/forbid")
    suspend fun forbidVoice(@Body request: com.renmerel.tiktik.api.request.ForbidVoiceRequest): Any?

    @POST("voice/mic/permit")
    suspend fun permitVoice(@Body request: com.renmerel.tiktik.api.request.PermitMicRequest): Any?

    /** Whether the current user and user [roomId] follow each other. */
    @GET("user/intimacy")
    suspend fun getRoomIntimacy(@Query("userId") roomId: String?): com.renmerel.tiktik.models.room.AudioRoomIntimacy?

    @POST("user/follow")
    suspend fun followUser(@Body request: com.renmerel.tiktik.api.request.FollowRequest): Any?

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
    suspend fun sendGift(@Body request: com.renmerel.tiktik.page.detail.im.bean.SendGiftRequest): UserWallet?

    @GET("user/wallet")
    suspend fun fetchWallet(): UserWallet?

    /** Room chat: reports a member; [body] holds "userId" and "roomId". */
    @POST("user/report")
    suspend fun reportUser(@Body body: Map<String, String>): Any?
}
