/*
 * Binds the information block of a detail page: the expandable introduction, the uploader row and
 * the report button. Sections with no data are hidden rather than left empty. Each click handler
 * sends a LogEvent, sourced as drama or detail by category, before routing through AppRouter.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.View
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.databinding.DetailInfoBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.widget.expandtext.ExpandState

class InfoViewHolder(
    private val infoBinding: DetailInfoBinding
) : BaseViewHolder2(infoBinding) {

    /**
     * Notified whenever the introduction is expanded or collapsed.
     */
    var listener: View.OnClickListener? = null

    /**
     * The state is ignored; the listener always receives the introduction view as the clicked
     * view.
     */
    private fun onExpandToggle(expandState: ExpandState) {
        listener?.onClick(infoBinding.detailInfoIntroduction)
    }

    override fun bind(data: DetailItem, item: VideoItem?) {
        
        // A null or empty introduction hides the whole view.
        if (!data.detail.introduction.isNullOrEmpty()) {
            infoBinding.detailInfoIntroduction.content = data.detail.introduction
            ViewUtils.show(infoBinding.detailInfoIntroduction)
            infoBinding.detailInfoIntroduction.setOnExpandToggle(
                ::onExpandToggle, false
            )
        } else {
            ViewUtils.hide(infoBinding.detailInfoIntroduction)
        }
        
        // The uploader row appears only when upInfo is present; setTextOrHide also hides the name
        // by itself when upName is null.
        if (data.detail.upInfo != null) {
            ImageLoader.load(
                infoBinding.avatar, 
                data.detail.upInfo?.upImgUrl + ImageUrls.icon16()
            )
            ViewUtils.setTextOrHide(infoBinding.detailInfoUpName, data.detail.upInfo?.upName)
            ViewUtils.show(infoBinding.detailInfoUp)
            infoBinding.detailInfoUp.setOnClickListener {
                onUpClick(data,it);
            }
        } else {
            ViewUtils.hide(infoBinding.detailInfoUp)
        }
        
        infoBinding.reportButton.setOnClickListener {
            onReportClick(data,item,it);
        }
    }

    private fun onUpClick(data: DetailItem, view: View) {
        val category = data.detail.category
        LogEvent(
            eventName = "用户头像",
            eventSource = if (category == ContentType.DRAMA.ordinal)
                ClickEventSource.dramaDetail else ClickEventSource.detail,
            contentId = data.detail.id
        ).send()
        // The profile source comes from RoomHolder.source rather than from a constructor argument.
        AppRouter.openUserProfile(data.detail.upInfo?.upId, data.detail.category, RoomHolder.source)
    }

    private fun onReportClick(data: DetailItem, item: VideoItem?, view: View) {
        val category = data.detail.category
        // Unlike the other events in these holders, this one carries no contentId.
        LogEvent(
            eventName = "举报",
            eventSource = if (category == ContentType.DRAMA.ordinal)
                ClickEventSource.dramaDetail else ClickEventSource.detail
        ).send()
        // The episode id is null when there is no item or no current episode.
        AppRouter.report(data.detail, item?.currentEpisode?.id)
    }
}
