/*
 * Fills the title row with the name, the score and a row of small tag labels, and runs the
 * reservation toggle. A tap on the remind button sends a reserve request for the flipped state. On
 * success it flips detail.reserved, sets detail.isManTap and asks the adapter to rebind this row.
 * That rebind plays the bell animation once and then clears the flag. All of this state lives on
 * data.detail, so the row shows whatever the detail object holds at bind time.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import com.renmerel.tiktik.api.request.ReserveRequest
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.databinding.DetailInfoTagBinding
import com.renmerel.tiktik.databinding.TitleBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.plugin.PluginManager
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.util.toast3
import com.renmerel.tiktik.viewmodels.ViewModels
import com.isicristob.mirror.R

class TitleViewHolder(private val titleBinding : TitleBinding) : BaseViewHolder2(titleBinding){
    override fun bind(data: DetailItem, item : VideoItem?) {
        // Year always comes first, and names are added only while the list holds at most 4
        // entries, so it ends with at most 5. Example: year plus names a to e gives year, a, b, c,
        // d, because after d the size is 5 and e is skipped. Null or empty names are skipped
        // without taking a slot.
        val tagList = mutableListOf<String>()
        tagList.add(data.detail.year.toString());
        data.detail.tagNameList?.forEach {
            if (tagList.size <= 4 && it != null && it.isNotEmpty()) {
                tagList.add(it)
            }
        }
        ViewUtils.setText(titleBinding.detailInfoName , data.detail.name)
        ViewUtils.setText(titleBinding.detailInfoScore , data.detail.score.toString())
        // Clearing first keeps rebinds from stacking labels left over from earlier binds.
        titleBinding.detailInfoTag.removeAllViews()
        tagList.forEach {
            val tvBinding = DetailInfoTagBinding.inflate(
                LayoutInflater.from(titleBinding.detailInfoTag.context),
                titleBinding.detailInfoTag,
                false
            )
            val tv = tvBinding.root
            ViewUtils.setText(tv,it)
            titleBinding.detailInfoTag.addView(tvBinding.root)
        }

        // 已预约、开播提醒button文字颜色
        titleBinding.detailIconRemindIcon.setTextColor(if (data.detail.reserved) ViewUtils.getColor(R.color.disabled_text_color) else ViewUtils.getColor(R.color.main_text_color))

        // The bell shows only right after a tap that made the item reserved; a tap that cancels,
        // or any ordinary bind, shows the text instead.
        if (data.detail.isManTap && data.detail.reserved) {
            titleBinding.detailIconRemindImg.cancelAnimation()
            titleBinding.detailIconRemindImg.setAnimation(R.raw.bell) // 切换到铃铛动画
            ViewUtils.show(titleBinding.detailIconRemindImg) // 显示铃铛
            ViewUtils.hide(titleBinding.detailIconRemindIcon) // 隐藏原文本
            titleBinding.detailIconRemindImg.playAnimation()
        } else {
            titleBinding.detailIconRemindImg.cancelAnimation()
            ViewUtils.hide(titleBinding.detailIconRemindImg) // 隐藏铃铛
            ViewUtils.show(titleBinding.detailIconRemindIcon) // 恢复显示文本
        }

        // Reset on every bind so the animation does not replay when the row is bound again later.
        data.detail.isManTap = false

        // 预约icon点击事件
        titleBinding.remindButton.setOnClickListener {
            // Signed-out users are sent to login, and nothing is requested or logged.
            if (!UserStore.isLoggedIn()){
                AppRouter.toLogin()
                return@setOnClickListener
            }
            // The button stays disabled until the request succeeds or fails, which blocks a second
            // request in between.
            titleBinding.remindButton.isEnabled=false
            ViewModels.base.launchWithErrorHandler({
                 apiService ->
                 apiService.reserve(ReserveRequest(category =  data.detail.category, id = data.detail.id,sessionKey = AppConfig.sessionKey, status = !data.detail.reserved))
                // The request asks for the opposite of the current reserved value, and the local
                // flag is flipped only after the call returns without error.
                titleBinding.remindButton.isEnabled=true
                 data.detail.reserved = !data.detail.reserved
                if(data.detail.reserved){
                    ViewUtils.getString(R.string.open_remind).toast3(true)
                }else{
                    ViewUtils.getString(R.string.close_remind).toast3(true)
                }
                data.detail.isManTap = true
                // Rebinding through the adapter runs bind again with isManTap set, which takes the
                // bell branch.
                bindingAdapter?.notifyItemChanged(bindingAdapterPosition)

                // 插件更新预约状态
                PluginManager.getInstance()?.updateReserveState(data.detail.id, data.detail.reserved)

            }, { throwable ->
                titleBinding.remindButton.isEnabled=true
            })

            // Built on every click that passes the login check, after the request is launched,
            // without depending on its result; eventSource takes the drama source only when
            // category equals DRAMA's ordinal.
            val event =  LogEvent(
                eventName = "订阅",
                eventSource = if(data.detail.category != null && data.detail.category == ContentType.DRAMA.ordinal) ClickEventSource.dramaDetail else ClickEventSource.detail,
                contentId = data.detail.id,

            )
            event.send()
        }
    }

}
