/*
 * Loads a video's detail and its play address for the detail screen. getVideoDetail fetches a
 * signed detail, turns it into an ordered list of screen sections posted to detailItems, and
 * replaces currentVideo. getMoviePlayInfo then fetches the play address, stores it on currentVideo
 * and posts it to playInfo. Play-log stages and mediaUrl are written through currentVideo, so they
 * are recorded only after a detail load has set it.
 */
package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.MutableLiveData
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.PlayInfo
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.toVideoItem
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.page.detail.adapter.DetailItemType
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.QueryBuilder
import com.renmerel.tiktik.util.toQueryParam
import com.renmerel.tiktik.util.trace
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.util.log.LogError
import com.renmerel.tiktik.util.log.context.PlayLogContext
import com.renmerel.tiktik.util.log.context.PlayLogStage
import com.renmerel.tiktik.util.log.context.PlayLogType

class DetailViewModel : BaseViewModel() {
    /**
     * Ordered section rows for the detail list. The first row is always the TITLE row, which
     * getCurrentDetail reads.
     */
    val detailItems: MutableLiveData<ArrayList<DetailItem>> = MutableLiveData()
    val playInfo: MutableLiveData<PlayInfo> = MutableLiveData()
    /**
     * Replaced on every successful detail load. getMoviePlayInfo writes the URL and log context
     * into it.
     */
    var currentVideo: VideoItem? = null

    fun getCurrentDetail(): VideoDetail? {
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0. A null or empty
        // list returns null.
        if (detailItems.value?.size ?: 0 > 0) {
            return detailItems.value?.get(0)?.detail
        }
        return null
    }

    /**
     * Logged-in users get the signed "playInfo" request. Everyone else gets "previewInfo" with an
     * empty query and sign and a timestamp of 0. The log type becomes preview when the returned
     * type equals VideoType.preview.ordinal, and limitedFree otherwise.
     */
    fun getMoviePlayInfo(
        category: String?, contentId: String?, episodeId: String?, definition: String?,
        playContext: PlayLogContext, isPreview: Boolean, onError: (() -> Unit)?
    ) {
        // If currentVideo is null, this and every later log stage and the mediaUrl write are
        // silently skipped.
        currentVideo?.playLogContext = playContext

        currentVideo?.playLogContext?.addStage(PlayLogStage.start)

        // The signed parameters are built before the coroutine starts, and only for logged-in
        // users.
        val encryptParams = if (UserStore.isLoggedIn()) {
            val params = mapOf(
                "category" to category,
                "contentId" to contentId,
                "episodeId" to episodeId,
                "definition" to definition
            )
            QueryBuilder.build(params)
        } else {
            null
        }

        // On success, the stages run gettingInfo, then setURL, and then the info is posted. On
        // failure, gettingInfo is marked failed, an error is added and the callback runs.
        launchWithErrorHandler(
            block = {
                currentVideo?.playLogContext?.addStage(PlayLogStage.gettingInfo)
                val info =
                    fetchPlayInfo(
                        if (UserStore.isLoggedIn()) "playInfo" else "previewInfo",
                        if (UserStore.isLoggedIn()) encryptParams?.query.toQueryParam() else "",
                        if (UserStore.isLoggedIn()) encryptParams?.sign else "",
                        if (UserStore.isLoggedIn()) encryptParams?.timestamp else 0L,
                        category,
                        contentId,
                        episodeId,
                        definition
                    )

                currentVideo?.mediaUrl = info?.url

                currentVideo?.playLogContext?.setUrl(info?.url)
                currentVideo?.playLogContext?.setServerTime(AppConfig.serverTime)
                currentVideo?.playLogContext?.setType(if (info?.type == VideoType.preview.ordinal) PlayLogType.preview else PlayLogType.limitedFree)
                currentVideo?.playLogContext?.setCanPlay(isPreview)
                currentVideo?.playLogContext?.addStage(PlayLogStage.setURL)

                playInfo.postValue(info)
            },
            onError = {
                currentVideo?.playLogContext?.failStage(PlayLogStage.gettingInfo)
                currentVideo?.playLogContext?.addError(LogError("服务端", ""))
                onError?.invoke()
            }
        )
    }

    /**
     * Unlike play info, the detail request is always signed, whatever the login state. A null
     * detail ends the block without posting anything or touching currentVideo.
     */
    fun getVideoDetail(id: String?, category: String?, origin: String?, source: String?, onError: (() -> Unit)?) {
        val params = mapOf("id" to id, "category" to category, "origin" to origin)

        val encryptParams = QueryBuilder.build(params)

        launchWithErrorHandler(
            block = {
                val detail = fetchVideoDetail(
                    encryptParams?.query.toQueryParam(), encryptParams?.sign, encryptParams?.timestamp,
                    id, category, origin
                ) ?: return@launchWithErrorHandler

                // Without an episode list, the single media info becomes the only episode
                if (detail.episodeVo == null) {
                    // If mediaInfo is also null, episodeVo stays null, so no EPISODE row is added.
                    detail.mediaInfo?.let { media ->
                        detail.episodeVo = listOf(media)
                    }
                }

                detail.origin = origin

                val detailList = ArrayList<DetailItem>()
                detailList.add(DetailItem(DetailItemType.TITLE, detail))
                if (!AppConfig.isAuditPassed && !detail.episodeRoomListVo?.roomId.isNullOrEmpty()) {
                    // The TOGETHER row appears only while AppConfig.isAuditPassed is false and a
                    // room id is present.
                    detailList.add(DetailItem(DetailItemType.TOGETHER, detail))
                }
                detailList.add(DetailItem(DetailItemType.INFO, detail))
                detailList.add(DetailItem(DetailItemType.ICONS, detail))

                detail.episodeVo?.forEach {
                    // Each episode gets an "off" subtitle entry at index 0. Episodes with a null
                    // subtitle list are left unchanged.
                    it.subtitlingList?.add(0, VideoSubtitling(languageAbbr = "off", language = "close"))
                }
                if ((detail.episodeVo?.size ?: 0) > 0 && detail.category == ContentType.DRAMA.ordinal) {
                    // Category is compared with enum ordinals. Only DRAMA content with at least
                    // one episode gets the EPISODE row.
                    detailList.add(DetailItem(DetailItemType.EPISODE, detail))
                }
                // tags
                if (!detail.contentTagResourceList.isNullOrEmpty()) {
                    detailList.add(DetailItem(DetailItemType.TAG, detail))
                }
                // actor list
                if (detail.starList != null && detail.starList!!.size > 0) {
                    // An empty starList adds no CELEBRITY row, just like a null one.
                    detailList.add(DetailItem(DetailItemType.CELEBRITY, detail))
                }
                // series
                if (detail.refList != null && detail.refList!!.size > 0 && detail.category == ContentType.MOVIE.ordinal) {
                    // The SERIES row is only for MOVIE content.
                    detailList.add(DetailItem(DetailItemType.SERIES, detail))
                }
                // recommend
                if (!detail.likeList.isNullOrEmpty()) {
                    // One LIKE header is added, followed by one RECOMMENDS row per item. For
                    // example, a drama with episodes and three liked items, plus no TOGETHER row,
                    // tags, stars or series, yields TITLE, INFO, ICONS, EPISODE, LIKE and three
                    // RECOMMENDS rows, eight in total.
                    detailList.add(DetailItem(DetailItemType.LIKE, detail))
                    detail.likeList?.forEach { r ->
                        detailList.add(DetailItem(DetailItemType.RECOMMENDS, detail, r))
                    }
                }
                currentVideo = toVideoItem(detail, source)

                detailItems.postValue(detailList)
            },
            onError = {
                EventLogger.error(
                    id,
                    category,
                    origin,
                    "获取详情错误：msg：${it.message} trace：${it.trace()}"
                )
                onError?.invoke()
            }
        )
    }
}
