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
    suspend fun sendGift(@Body request: com.renmerel.tiktik.page.detail.im.bean.SendGiftRequest): UserInfo.Wallet?

    @GET("user/wallet")
    suspend fun fetchWallet(): UserInfo.Wallet?
}
