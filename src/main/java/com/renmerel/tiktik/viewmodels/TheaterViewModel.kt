/*
 * Backs a shared watch-room screen: it loads or creates a room, switches seasons, fetches play
 * URLs, toggles privacy, and fetches the room password, emojis and server time. Each action runs
 * inside launchWithErrorHandler or launch. Results are posted to LiveData fields for the screen to
 * observe, while failures go to optional callbacks or toasts. videoItem is the shared state:
 * loadRoom and createRoom build it, and requestPlay then writes the media URL and play-log stages
 * into it. A room must therefore be loaded before requestPlay has anything to update.
 */
package com.renmerel.tiktik.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.renmerel.tiktik.api.request.ChangeEpisodeRequest
import com.renmerel.tiktik.api.request.CreateRoomRequest
import com.renmerel.tiktik.api.request.SettingSwitchRequest
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.models.PlayInfo
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.toVideoItem
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomPrivacy
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.page.detail.im.bean.EmojiBean
import com.renmerel.tiktik.page.theater.util.SyncProgress
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.QueryBuilder
import com.renmerel.tiktik.util.toQueryParam
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.LogError
import com.renmerel.tiktik.util.log.context.PlayLogContext
import com.renmerel.tiktik.util.log.context.PlayLogStage
import com.renmerel.tiktik.util.log.context.PlayLogType
import com.isicristob.mirror.R

class TheaterViewModel : BaseViewModel() {
    /**
     * Every access to this is null-safe, so calling requestPlay before a room has loaded changes
     * nothing here.
     */
    var videoItem: VideoItem? = null
    val roomDetail = MutableLiveData<RoomDetail>()
    val playInfo = MutableLiveData<PlayInfo>()
    /**
     * This receives the exact request changeSeason sent, and only after the server call returned
     * without throwing.
     */
    val roomRefresh = MutableLiveData<ChangeEpisodeRequest>()
    val emojis = MutableLiveData<List<EmojiBean>>()
    val userPublic = MutableLiveData<Boolean>()
    /**
     * An empty string stands for both "no password" and "fetch failed", because requestPassword
     * never posts null.
     */
    val password = MutableLiveData<String>()

    fun loadRoom(
        roomId: String?,
        origin: String?,
        isChangeSeason: Boolean = false,
        onFailure: ((message: String?) -> Unit)? = null
    ) {
        launchWithErrorHandler({
            // A null room, or one without seasonVo, ends with onFailure(null), while the exception
            // path below passes the error message instead.
            val roomDetail = getRoom(roomId)
                ?: return@launchWithErrorHandler onFailure?.invoke(null)

            if (roomDetail.seasonVo == null)
                return@launchWithErrorHandler onFailure?.invoke(null)

            roomDetail.seasonVo?.origin = origin
            // subtitle choose off as default
            roomDetail.seasonVo?.episodeVo?.forEach {
                // Inserting at index 0 makes "off" the first subtitle entry for each episode that
                // has a list; episodes with a null list are skipped.
                it.subtitlingList?.add(0, VideoSubtitling(languageAbbr = "off", language = "close"))
            }

            roomDetail.isChangeSeason = isChangeSeason
            // The player starts at the episode held in the room's saved progress rather than at
            // any caller-supplied episode.
            val episodeId = roomDetail.chatRoomVo?.progressVo?.episodeId
            videoItem = toVideoItem(roomDetail.seasonVo, episodeId)
            // The label is needed because the local val roomDetail shadows the LiveData field.
            this@TheaterViewModel.roomDetail.postValue(roomDetail)
        }, {
            onFailure?.invoke(it.message)
        })
    }

    fun changeSeason(
        category: String?,
        seasonId: String?,
        roomId: String?
    ) {
        launchWithErrorHandler({
            val changeEpisodeRequest = ChangeEpisodeRequest(category, seasonId, roomId)
            // roomRefresh is posted only if this call did not throw; on failure the user sees a
            // toast and nothing is posted.
            changeSeason(changeEpisodeRequest)
            roomRefresh.postValue(changeEpisodeRequest)
        }, {
            ToastUtil2.show(ViewUtils.getString(R.string.switch_failed))
        })
    }

    fun createRoom(
        category: String?,
        episodeId: String?,
        videoId: String?,
        origin: String?,
        onFailure: ((message: String?) -> Unit)? = null
    ) {
        launchWithErrorHandler({
            val roomDetail = createRoom(CreateRoomRequest(videoId, episodeId, category))
                ?: return@launchWithErrorHandler onFailure?.invoke(null)

            roomDetail.seasonVo?.origin = origin
            // subtitle choose off as default
            roomDetail.seasonVo?.episodeVo?.forEach {
                it.subtitlingList?.add(0, VideoSubtitling(languageAbbr = "off", language = "close"))
            }

            // Unlike loadRoom, a missing seasonVo is not treated as a failure: the room is still
            // posted, but videoItem keeps its previous value.
            roomDetail.seasonVo?.let { videoItem = toVideoItem(it, episodeId) }
            this@TheaterViewModel.roomDetail.postValue(roomDetail)
        }, {
            onFailure?.invoke(it.message)
        })
    }

    fun requestPlay(
        category: String?,
        contentId: String?,
        episodeId: String?,
        definition: String?,
        sync: SyncProgress?,
        playContext: PlayLogContext?,
        isFullScreen: Boolean,
        onFailure: (() -> Unit)?
    ) {
        videoItem?.playLogContext = playContext
        videoItem?.playLogContext?.addStage(PlayLogStage.start)

        // Only logged-in users get a signed query (query, sign, timestamp); guests get null here
        // and fall back to previewInfo below.
        val playParams =
            if (UserStore.isLoggedIn()) QueryBuilder.build(
                mapOf(
                    "category" to category,
                    "contentId" to contentId,
                    "episodeId" to episodeId,
                    "definition" to definition
                )
            ) else null

        launchWithErrorHandler({
            videoItem?.playLogContext?.addStage(PlayLogStage.gettingInfo)

            // For guests the call sends "previewInfo", an empty query, an empty sign and timestamp
            // 0.
            var info = fetchPlayInfo(
                if (UserStore.isLoggedIn()) "playInfo" else "previewInfo",
                if (UserStore.isLoggedIn()) playParams?.query.toQueryParam() else "",
                if (UserStore.isLoggedIn()) playParams?.sign else "",
                if (UserStore.isLoggedIn()) playParams?.timestamp else 0L,
                category,
                contentId,
                episodeId,
                definition
            )

            // A null answer shows a toast and calls onFailure but records no failStage, unlike the
            // exception path.
            if (info == null) {
                ToastUtil2.show(
                    ViewUtils.getString(R.string.severErrorToast)
                )
                onFailure?.invoke()
                return@launchWithErrorHandler
            }

            videoItem?.mediaUrl = info.url
            videoItem?.playLogContext?.setUrl(info.url)
            videoItem?.playLogContext?.setServerTime(AppConfig.serverTime)
            // set room play model, include normal, vip preview
            if (info.type == null || info.type != VideoType.preview.ordinal) {
                videoItem?.playLogContext?.setType(PlayLogType.limitedFree)
            } else {
                videoItem?.playLogContext?.setType(PlayLogType.preview)
            }

            videoItem?.playLogContext?.setFullScreen(isFullScreen)
            videoItem?.playLogContext?.addStage(PlayLogStage.setURL)

            // setting player to play
            info.sync = sync
            playInfo.postValue(info)

        }, {
            videoItem?.playLogContext?.failStage(PlayLogStage.gettingInfo)
            videoItem?.playLogContext?.addError(LogError("服务端", ""))
            onFailure?.invoke()
        })
    }

    fun changePrivacy(
        roomPrivacy: RoomPrivacy,
        roomId: String?,
        lock: View?,
        moreActions: View?,
        onFailure: (() -> Unit)? = null
    ) {
        // Both views stay disabled until the request finishes, which blocks a second toggle; both
        // the success and failure paths re-enable them.
        lock?.isEnabled = false
        moreActions?.isEnabled = false

        launchWithErrorHandler({
            settingSwitch(
                SettingSwitchRequest(
                    if (roomPrivacy == RoomPrivacy.pri) 0 else 1,
                    roomId
                )
            )

            lock?.isEnabled = true
            moreActions?.isEnabled = true

            // This posts the requested state, and does so only after settingSwitch returned
            // without throwing.
            userPublic.postValue(roomPrivacy == RoomPrivacy.pub)
        }, {
            lock?.isEnabled = true
            moreActions?.isEnabled = true

            onFailure?.invoke()
        })
    }

    fun requestPassword(roomId: String?, onFailure: ((message: String?) -> Unit)? = null) {
        launchWithErrorHandler({
            val password = getRoomPassword(roomId)
            // A null and an empty password both end up as "" below.
            if (password != null && password.isNotEmpty()) {
                this@TheaterViewModel.password.postValue(password)
            } else {
                this@TheaterViewModel.password.postValue("")
            }
        }, {
            password.postValue("")
            onFailure?.invoke(it.message)
        })
    }

    fun getEmojiList() {
        launch({
            val body = JsonObject()
            body.addProperty("type", "DEFAULT")
            val emojiList = getEmojiList(body)
            // A null or empty list leaves emojis holding whatever it had before.
            if (emojiList.isNullOrEmpty()) {
                return@launch
            }
            emojis.postValue(emojiList)
        })
    }

    /**
     * Sets the clock the room's progress is measured by (AppConfig.serverTime) from the server's,
     * then loads the emoji list.
     */
    fun startTimingJob() {
        launch({
            val sentAt = System.currentTimeMillis()
            val serverTime = getServerTime()
            if (serverTime != null) {
                // Half the round trip is taken as the answer's travel time.
                val now = System.currentTimeMillis()
                // Example: sentAt 1000, server reports 5000, now 1200. The server's clock at
                // arrival is estimated as 5000 + 100 = 5100, so the offset becomes 5100 − 1200 =
                // 3900 ms.
                AppConfig.timeOffset = serverTime + (now - sentAt) / 2 - now
            }
            // Emojis load even when the server time could not be fetched, in which case the offset
            // keeps its old value.
            this@TheaterViewModel.getEmojiList()
        })
    }

    /** Tells the server the current user took over the room [roomId] (its owner left). */
    fun becomeOwner(roomId: String?) {
        // Nothing is posted and no failure callback exists, so the caller gets no signal either
        // way.
        launch({ becomeOwner(roomId) })
    }
}
