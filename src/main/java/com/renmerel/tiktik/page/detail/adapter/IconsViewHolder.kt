/*
 * Binds the action row of a detail page (download, favorite, share and watch-together) to one
 * DetailItem and handles taps on those buttons. bind sets visibility, the favorite glyph and
 * colour, and the click listeners, and each handler then works from the DetailItem captured at
 * that bind. The favorite handler calls the API through DetailViewModels.apiLauncher. On success
 * it flips detail.collect and asks the adapter to rebind this position, so bind redraws the icon
 * from the new flag. Each handler sends a LogEvent whose source is chosen by comparing the integer
 * category with ContentType.DRAMA.ordinal.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.View
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.api.request.AddFavoriteRequest
import com.renmerel.tiktik.api.request.DeleteFavoriteRequest
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.databinding.DetailIconsBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.FavoriteChangedEvent
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.util.log.ShareContentType
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.viewmodels.DetailViewModels
import com.isicristob.mirror.R
import org.greenrobot.eventbus.EventBus

/**
 * source is passed unchanged to collect logging and to AppRouter.share.
 */
class IconsViewHolder(
    private val iconsBinding: DetailIconsBinding,
    private val source: String?
) : BaseViewHolder2(iconsBinding) {
    
    /**
     * Receives the watch-together tap; when null, a tap only sends the log event.
     */
    var listener: ActionCallback? = null
    /**
     * Read only inside bind, so it must be assigned before bind runs; a later assignment takes
     * effect at the next bind.
     */
    var downloadClickListener: View.OnClickListener? = null

    override fun bind(data: DetailItem, item: VideoItem?) {
        
        // Both the download button and the watch-together button depend on the detail having at
        // least one episode.
        val emptyEpisodeVo = data.detail.episodeVo.isNullOrEmpty()
        
        if (emptyEpisodeVo) {
            ViewUtils.hide(iconsBinding.detailIconDownload)
        } else {
            ViewUtils.show(iconsBinding.detailIconDownload)
            iconsBinding.detailIconDownload.setOnClickListener(downloadClickListener)
        }
        // A null collect flag counts as not favorited.
        val isFavorite: Boolean = data.detail.collect == true
        iconsBinding.collectIcon.text = if (isFavorite) {
            "\ue682"
        } else {
            "\ue686"
        }
        iconsBinding.collectIcon.setTextColor(
            ViewUtils.getColor(
                if (isFavorite) {
                    R.color.accent_color
                } else {
                    R.color.main_text_color
                }
            )
        )
        // The listeners capture this bind's data and item; a rebind replaces them.
        iconsBinding.collectButton.setOnClickListener {
            onCollectClick(data,item,it);
        }

        iconsBinding.shareButton.setOnClickListener {
            onShareClick(data,item,it);
        }
        // The watch-together button is visible only when the audit has not passed and episodes
        // exist; in every other case it is hidden.
        if (!AppConfig.isAuditPassed) {
            if (emptyEpisodeVo) {
                ViewUtils.hide(iconsBinding.detailIconTogether)
            } else {
                ViewUtils.show(iconsBinding.detailIconTogether)
            }
        } else {
            ViewUtils.hide(iconsBinding.detailIconTogether)
        }
        // The listener is attached even when the button is hidden.
        iconsBinding.detailIconTogether.setOnClickListener {
            onTogetherClick(data,it);
        }
    }
    
    private fun onCollectClick(data: DetailItem, item: VideoItem?, view: View) {
        // A logged-out user is routed to login and the method returns before the button is
        // disabled or anything is logged.
        if (!UserStore.isLoggedIn()) {
            AppRouter.toLogin()
            return
        }
        // Disabled so repeated taps cannot start a second request; both the success block and
        // onError re-enable it.
        iconsBinding.collectButton.isEnabled = false
        // The current flag picks the branch: an already-favorited item is removed, any other item
        // is added.
        if (data.detail.collect == true) {
           val favorite =  mapOf(
                "contentId" to data.detail.id,
                "type" to data.detail.category
            )
            val reqObject = DeleteFavoriteRequest(listOf<Map<String, Any?>>(favorite))
            DetailViewModels.apiLauncher.launchWithErrorHandler({ apiService ->
                apiService.removeFavorite(reqObject).let {
                    iconsBinding.collectButton.isEnabled = true
                    ToastUtil2.show(ViewUtils.getString(R.string.deleteFavoriteToast), true)
                    data.detail.collect = false
                    // The rebind calls bind again, which redraws the glyph and colour from the
                    // updated collect flag.
                    bindingAdapter?.notifyItemChanged(
                        bindingAdapterPosition
                    )
                }
            },  onError = {
                iconsBinding.collectButton.isEnabled = true
            })
        } else {
            val contentId = data.detail.id;
            val type = data.detail.category;
            DetailViewModels.apiLauncher.launchWithErrorHandler({ apiService ->
                apiService.addFavorite(AddFavoriteRequest(contentId = contentId, type = type)).let {
                    iconsBinding.collectButton.isEnabled = true
                    ToastUtil2.show(ViewUtils.getString(R.string.addFavoriteToast), true)
                    data.detail.collect = true
                    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                    // Posted on the default EventBus after a successful add, so subscribers
                    // elsewhere can react to the new favorite.
                    EventBus.getDefault().post(FavoriteChangedEvent())
                }
            }, onError = {
                iconsBinding.collectButton.isEnabled = true
            })
        }
        
        // Logging follows the launch call rather than sitting in its callbacks, so isCancel reads
        // collect as it stands when this line runs.
        val category = data.detail.category
        // A null id is logged as "0".
        EventLogger.logCollect(
            videoType = if (category == ContentType.DRAMA.ordinal) "剧集" else "短视频",
            contentId = (data.detail.id ?: 0).toString(),
            contentName = item?.currentPlayTitle,
            category = if (category == ContentType.DRAMA.ordinal) data.detail.drameTypeVo?.drameType else "Movie",
            tags = data.detail.tagNameList?.joinToString("/"),
            source = source,
            isCancel = data.detail.collect == true
        )
        
        LogEvent(
            eventName = "收藏",
            eventSource = if (category == ContentType.DRAMA.ordinal)
                ClickEventSource.dramaDetail else ClickEventSource.detail,
            contentId = data.detail.id
        ).send()
    }

    private fun onShareClick(data: DetailItem, item: VideoItem?, view: View) {
                    // Parts are collected in the order score, first tag, year and area, and null
                    // or empty values are skipped. For example, score 8.5, tags ["Comedy",
                    // "Family"], no year and an empty area give "8.5/Comedy".
                    val desArr = mutableListOf<String>()
        
        data.detail.score?.let {
            desArr.add(it.toString())
        }
        
        if (!data.detail.tagNameList.isNullOrEmpty()) {
            val tag = data.detail.tagNameList?.get(0)
            if (!tag.isNullOrEmpty()) {
                desArr.add(tag)
            }
        }
        
        data.detail.year?.let {
            desArr.add(it.toString())
        }
        
        if (data.detail.areaName?.isNotEmpty() == true) {
            desArr.add(data.detail.areaName!!)
        }
        
        // With episodes, episodeId is the current episode's id, else the last episode's id, else
        // an empty string. Without episodes, the episodeId parameter is left off.
        val shortcutUrl = if (!data.detail.episodeVo.isNullOrEmpty()) {
            val episodeId = item?.currentEpisode?.id
                ?: (data.detail.episodeVo?.lastOrNull()?.id ?: "")
            "${ApiManager.currentApiHost}/cms/web/share/detail?id=${data.detail.id}&category=${data.detail.category}&episodeId=$episodeId"
        } else {
            "${ApiManager.currentApiHost}/cms/web/share/detail?id=${data.detail.id}&category=${data.detail.category}"
        }
        
        val title = "《${data.detail.name}》 ${desArr.joinToString("/")}"
        val category = data.detail.category
        // The share content type is passed as its enum ordinal, drama or movie by category.
        AppRouter.share(
            title,
            shortcutUrl,
            data.detail.introduction,
            data.detail.coverHorizontalUrl,
            source,
            (if (category == ContentType.DRAMA.ordinal) ShareContentType.drama else ShareContentType.movie).ordinal,
            data.detail.id
        )
        
        LogEvent(
            eventName = "分享",
            eventSource = if (category == ContentType.DRAMA.ordinal)
                ClickEventSource.dramaDetail else ClickEventSource.detail,
            contentId = data.detail.id
        ).send()
    }

    /**
     * Forwards the tap to listener first and then logs it whether or not a listener is set.
     */
    private fun onTogetherClick(data: DetailItem, view: View) {
        listener?.onTogetherClick()
        
        val category = data.detail.category
        LogEvent(
            eventName = "一起看",
            eventSource = if (category == ContentType.DRAMA.ordinal)
                ClickEventSource.dramaDetail else ClickEventSource.detail,
            contentId = data.detail.id
        ).send()
    }
}
