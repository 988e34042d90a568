package com.renmerel.tiktik.api

import com.google.gson.JsonObject
import com.renmerel.tiktik.api.request.ChangeEpisodeRequest
import com.renmerel.tiktik.api.request.CreateRoomRequest
import com.renmerel.tiktik.api.request.InAppVerifyRequest
import com.renmerel.tiktik.api.request.SettingSwitchRequest
import com.renmerel.tiktik.api.request.SubtitleFeedbackRequest
import com.renmerel.tiktik.api.request.SyncProgressRequest
import com.renmerel.tiktik.api.request.RobRequest
import com.renmerel.tiktik.models.ChargeTier
import com.renmerel.tiktik.models.FirstChargeInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomRecommendList
import com.renmerel.tiktik.models.UserWallet
import com.renmerel.tiktik.page.detail.im.bean.ChatOrder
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

    /** Room chat: reports a member; [body] holds "userId" and "roomId". */
    @POST("user/report")
    suspend fun reportUser(@Body body: Map<String, String>): Any?
    /** A watch-together room; the password only for its owner. */
    @GET("room/detail")
    suspend fun getRoom(@Query("roomId") roomId: String?): RoomDetail?

    /** Opens a room playing the title; the caller becomes its owner. */
    @POST("room/create")
    suspend fun createRoom(@Body request: CreateRoomRequest): RoomDetail?

    /** The owner switches the room to another title; answers true. */
    @POST("room/changeSeason")
    suspend fun changeSeason(@Body request: ChangeEpisodeRequest): Boolean?

    /** The owner makes the room private or public; answers true. */
    @POST("room/privacy")
    suspend fun settingSwitch(@Body request: SettingSwitchRequest): Boolean?

    /** The room's password (the key that lets a guest into a private room). */
    @GET("room/password")
    suspend fun getRoomPassword(@Query("roomId") roomId: String?): String?

    /** The owner's play progress; answers true. */
    @POST("room/progress")
    suspend fun syncProgress(@Body request: SyncProgressRequest): Boolean?

    /** The caller takes over the room whose owner left; answers true. */
    @POST("room/becomeOwner")
    suspend fun becomeOwner(@Query("roomId") roomId: String?): Boolean?

    /** The server's clock in ms. */
    @GET("room/serverTime")
    suspend fun getServerTime(): Long?

    /** Rooms to switch to, page by page (page from 0). */
    @GET("room/recommend")
    suspend fun getRoomRecommend(
        @Query("episodeId") episodeId: String?,
        @Query("category") category: String?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RoomRecommendList

    /** Every gift on sale, each with how many of it the user owns ({"list": [...]}). */
    @GET("gift/list")
    suspend fun fetchGiftList(): com.renmerel.tiktik.page.detail.im.bean.GiftListResponse?

    /** The gifts the user owns ({"gifts": [...]}). */
    @GET("gift/backpack")
    suspend fun fetchBackpack(): com.renmerel.tiktik.page.detail.im.bean.GiftListResponse?

    /** Sends a gift: owned ones first, the rest paid from the wallet; answers the new wallet. */
    @POST("gift/send")
    suspend fun sendGift(@Body request: com.renmerel.tiktik.page.detail.im.bean.SendGiftRequest): com.renmerel.tiktik.models.UserWallet?

    @GET("user/wallet")
    suspend fun fetchWallet(): com.renmerel.tiktik.models.UserWallet?

    // Player (video/) endpoints.

    /** The title to share for the page [source] (the room's current video), null when none. */
    @GET("share/title")
    suspend fun fetchTitle(@Query("source") source: String?): String?

    /** Become the host of the current room. */
    @POST("room/rob")
    suspend fun rob(@Body request: RobRequest): Any?

    @POST("feedback/subtitle")
    suspend fun submitFeedback(@Body request: SubtitleFeedbackRequest): Any?

    /** The room chat's emoji set; [body] holds "type" (the set, e.g. "DEFAULT"). */
    @POST("room/emoji")
    suspend fun getEmojiList(@Body body: JsonObject): List<com.renmerel.tiktik.page.detail.im.bean.EmojiBean>?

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

    /** Sends a chat order (ChatFragmentViewModel); answers whether it was taken. */
    @POST("chat/order")
    suspend fun sendOrder(@Body request: ChatOrder): Boolean
}
