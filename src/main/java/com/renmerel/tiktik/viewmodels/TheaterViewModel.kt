package com.renmerel.tiktik.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.renmerel.tiktik.b.ApiService
import com.renmerel.tiktik.b.k.ChangeEpisodeRequest
import com.renmerel.tiktik.b.k.CreateRoomRequest
import com.renmerel.tiktik.b.k.SettingSwitchRequest
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.c.AppInfo
import com.renmerel.tiktik.i.a.Session
import com.renmerel.tiktik.models.MoviePlayInfo
import com.renmerel.tiktik.models.MovieType
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.toVideoItem
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomPrivacy
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.page.detail.v.i0.EmojiItem
import com.renmerel.tiktik.page.theater.j1.PlayerView
import com.renmerel.tiktik.util.Codec
import com.renmerel.tiktik.util.k.JsonUtil
import com.renmerel.tiktik.util.PlayParams
import com.renmerel.tiktik.util.ResUtils
import com.renmerel.tiktik.util.ToastUtils
import com.renmerel.tiktik.util.l0.PlayLogError
import com.renmerel.tiktik.util.l0.g.PlayLogContext
import com.renmerel.tiktik.util.l0.g.PlayLogStep
import com.renmerel.tiktik.util.l0.g.PlayMode
import com.isicristob.mirror.R

class TheaterViewModel : BaseViewModel() {
    private var videoItem: VideoItem? = null
    private val roomDetail = MutableLiveData<RoomDetail>()
    private val moviePlayInfo = MutableLiveData<MoviePlayInfo>()
    private val changeEpisodeResult = MutableLiveData<ChangeEpisodeRequest>()
    private val emojiListLiveData = MutableLiveData<List<EmojiItem>>()
    private val settingSwitch = MutableLiveData<Boolean>()
    private val roomPasswordLiveData = MutableLiveData<String>()

    fun getRoomDetail(): MutableLiveData<RoomDetail> {
        return roomDetail
    }

    fun getEmojiListLiveData(): MutableLiveData<List<EmojiItem>> {
        return emojiListLiveData
    }

    fun getMoviePlayInfo(): MutableLiveData<MoviePlayInfo> {
        return moviePlayInfo
    }

    fun getChangeEpisodeResult(): MutableLiveData<ChangeEpisodeRequest> {
        return changeEpisodeResult
    }

    fun getSettingSwitch(): MutableLiveData<Boolean> {
        return settingSwitch
    }

    fun getVideoItem(): VideoItem? {
        return videoItem
    }

    fun getRoomPasswordLiveData(): MutableLiveData<String> {
        return roomPasswordLiveData
    }

    fun setVideoItem(videoItem: VideoItem?) {
        this.videoItem = videoItem
    }

    fun getRoom(
        roomId: String?,
        origin: String?,
        isChangeSeason: Boolean = false,
        onFailure: ((message: String?) -> Unit)? = null
    ) {
        callAsync({
            val roomDetail = getRoom(roomId)
                ?: return@callAsync onFailure?.invoke(null)

            // A room without a season counts as a failure with a null message, so nothing is
            // posted. createRoom, by contrast, still posts a detail that has no season.
            if (roomDetail.seasonVo == null)
                return@callAsync onFailure?.invoke(null)

            roomDetail.seasonVo?.origin = origin
            // subtitle choose off as default
            roomDetail.seasonVo?.episodeVo?.forEach {
                // Index 0 puts "off" first in every episode's subtitle list. Episodes with a null
                // list get no entry.
                it.subtitlingList?.add(0, VideoSubtitling(languageAbbr = "off", language = "close"))
            }

            roomDetail.changeSeason = isChangeSeason
            val episodeId = roomDetail.chatRoomVo?.progressVo?.episodeId
            // The episode comes from the room's progress, so the item points at the episode the
            // room is on.
            videoItem = toVideoItem(roomDetail.seasonVo, episodeId)
            this@TheaterViewModel.roomDetail.postValue(roomDetail)
        }, {
            onFailure?.invoke(it.message)
        })
    }

    fun changeSeason(
        videoId: String?,
        seasonId: String?,
        episodeId: String?
    ) {
        callAsync({
            val changeEpisodeRequest = ChangeEpisodeRequest(videoId, seasonId, episodeId)
            changeSeason(changeEpisodeRequest)
            // The result is posted only after the change request returns without throwing.
            changeEpisodeResult.postValue(changeEpisodeRequest)
        }, {
            ToastUtils.show(ResUtils.getString(R.string.switch_failed))
        })
    }

    fun createRoom(
        videoId: String?,
        episodeId: String?,
        password: String?,
        origin: String?,
        onFailure: ((message: String?) -> Unit)? = null
    ) {
        callAsync({
            val roomDetail = createRoom(CreateRoomRequest(videoId, episodeId, password))
                ?: return@callAsync onFailure?.invoke(null)

            roomDetail.seasonVo?.origin = origin
            // subtitle choose off as default
            roomDetail.seasonVo?.episodeVo?.forEach {
                it.subtitlingList?.add(0, VideoSubtitling(languageAbbr = "off", language = "close"))
            }

            // videoItem is replaced only when a season came back. Otherwise the previous item
            // stays.
            roomDetail.seasonVo?.let { videoItem = toVideoItem(it, episodeId) }
            this@TheaterViewModel.roomDetail.postValue(roomDetail)
        }, {
            onFailure?.invoke(it.message)
        })
    }

    fun getMoviePlayInfo(
        category: String?,
        contentId: String?,
        episodeId: String?,
        definition: String?,
        playerView: PlayerView?,
        playContext: PlayLogContext,
        isPreview: Boolean,
        onFailure: (() -> Unit)?
    ) {
        // The context is attached before the async call, so both the failure branch and the
        // success path log to it. With no videoItem, nothing is logged.
        videoItem?.playLogContext = playContext
        videoItem?.playLogContext?.setStep(PlayLogStep.start)

        // Params are built only for a logged-in session. A guest asks for "previewInfo" with an
        // empty encoded string, an empty second value and 0L.
        val playParams: PlayParams? =
            if (Session.isLoggedIn()) JsonUtil.toPlayParams(
                mapOf(
                    "category" to category,
                    "contentId" to contentId,
                    "episodeId" to episodeId,
                    "definition" to definition
                )
            ) else null

        callAsync({
            videoItem?.playLogContext?.setStep(PlayLogStep.gettingInfo)

            var info = getPlayInfo(
                if (Session.isLoggedIn()) "playInfo" else "previewInfo",
                if (Session.isLoggedIn()) Codec.encode(playParams?.b()) else "",
                if (Session.isLoggedIn()) playParams?.a() else "",
                if (Session.isLoggedIn()) playParams?.c() else 0L,
                category,
                contentId,
                episodeId,
                definition
            )

            // A null result shows a toast and calls onFailure but records no failed step. Thrown
            // errors go to the failure branch, which records gettingInfo.
            if (info == null) {
                ToastUtils.show(
                    ResUtils.getString(R.string.severErrorToast)
                )
                onFailure?.invoke()
                return@callAsync
            }

            videoItem?.mediaUrl = info.url
            videoItem?.playLogContext?.setMediaUrl(info.url)
            videoItem?.playLogContext?.setSessionId(AppInfo.sessionId)
            // set room play model, include normal, vip preview
            if (info.type == null || info.type != MovieType.preview.ordinal) {
                videoItem?.playLogContext?.setPlayMode(PlayMode.limitedFree)
            } else {
                videoItem?.playLogContext?.setPlayMode(PlayMode.preview)
            }

            videoItem?.playLogContext?.setPreview(isPreview)
            videoItem?.playLogContext?.setStep(PlayLogStep.setURL)

            // setting player to play
            info.attachPlayer(playerView)
            moviePlayInfo.postValue(info)

        }, {
            videoItem?.playLogContext?.setFailedStep(PlayLogStep.gettingInfo)
            videoItem?.playLogContext?.setError(PlayLogError("服务端", ""))
            onFailure?.invoke()
        })
    }

    fun settingSwitch(
        roomPrivacy: RoomPrivacy,
        password: String?,
        lock: View?,
        moreActions: View?,
        onFailure: (() -> Unit)? = null
    ) {
        // Both controls stay disabled while the request is in flight and are re-enabled on success
        // and on failure. This blocks repeated toggles.
        lock?.isEnabled = false
        moreActions?.isEnabled = false

        callAsync({
            settingSwitch(
                SettingSwitchRequest(
                    if (roomPrivacy == RoomPrivacy.pri) 0 else 1,
                    password
                )
            )

            lock?.isEnabled = true
            moreActions?.isEnabled = true

            // Observers get true only for a public room.
            settingSwitch.postValue(roomPrivacy == RoomPrivacy.pub)
        }, {
            lock?.isEnabled = true
            moreActions?.isEnabled = true

            onFailure?.invoke()
        })
    }

    fun getRoomPassword(roomId: String?, onFailure: ((message: String?) -> Unit)? = null) {
        callAsync({
            val password = getRoomPassword(roomId)
            // Null and empty passwords both become "". Observers always get a value, including on
            // failure.
            if (password != null && password.isNotEmpty()) {
                roomPasswordLiveData.postValue(password)
            } else {
                roomPasswordLiveData.postValue("")
            }
        }, {
            roomPasswordLiveData.postValue("")
            onFailure?.invoke(it.message)
        })
    }

    fun getEmojiList() {
        callAsync({
            val body = JsonObject()
            body.addProperty("type", "DEFAULT")
            val emojiList = getEmojiList(body)
            // A null or empty list leaves the previously posted emoji list unchanged.
            if (emojiList.isNullOrEmpty()) {
                return@callAsync
            }
            emojiListLiveData.postValue(emojiList)
        })
    }
}
