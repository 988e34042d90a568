/*
 * Binds one recommended-room card in a RecyclerView. It loads the cover and title and applies
 * margins that depend on the isRoom flag. It shows either an audience count or a single viewer's
 * name, up to three avatars, and a voice-room animation. Taps go to the adapter's listener. A log
 * event is built and reported once per data item on its first bind, and the same event is reported
 * again on each tap.
 */
package com.renmerel.tiktik.page.theater.adapter

import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.ItemRecommendBinding
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel

/**
 * isRoom is compared only against false, so both null and true take the in-room layout.
 */
class RecommendVH(private val recommendBinding: ItemRecommendBinding,
                  private val listener: RoomRecommendAdapter.OnRoomClickListener?, private var isRoom: Boolean? = true)
                : RoomRecommendViewHolder(recommendBinding) {
    override fun bind(data: RoomRecommendViewModel.Item) {
        ImageLoader.load(recommendBinding.img, data.entry?.coverHorizontalUrl + ImageUrls.thumbnailWide())
        recommendBinding.name.text = data.entry?.seasonName
        // Margins are set on every bind because holders are recycled. Outside a room the end and
        // bottom margins are both 8dp and the name is hidden. In a room the end margin is 9dp, the
        // bottom margin is 16dp, and the name is shown. Assigning layoutParams back applies the
        // change.
        if (isRoom == false) {
            ViewUtils.gone(recommendBinding.name)
            val lp = (recommendBinding.parent.layoutParams as RecyclerView.LayoutParams)
            lp.setMarginEnd(ViewUtils.dp2px(8f).toInt())
            lp.bottomMargin = ViewUtils.dp2px(8f).toInt()
            recommendBinding.parent.layoutParams = lp
        } else {
            ViewUtils.visible(recommendBinding.name)
            val lp = (recommendBinding.parent.layoutParams as RecyclerView.LayoutParams)
            lp.setMarginEnd(ViewUtils.dp2px(9f).toInt())
            lp.bottomMargin = ViewUtils.dp2px(16f).toInt()
            recommendBinding.parent.layoutParams = lp
        }
        if (data.entry?.audienceVoList?.isEmpty() == false) {
            data.entry?.audienceVoList?.also {
                // With two or more viewers the count is shown as number/maxNumber, defaulting to 0
                // and 50. For example, number 3 with maxNumber null displays "3/50". With exactly
                // one viewer the together label and that viewer's name appear and the count is
                // hidden.
                if (it.size > 1) {
                    ViewUtils.gone(recommendBinding.together)
                    ViewUtils.gone(recommendBinding.upName)
                    ViewUtils.visible(recommendBinding.number)
                    recommendBinding.number.text = "${data.entry?.number ?: 0}/${data.entry?.maxNumber ?: 50}"
                } else {
                    ViewUtils.visible(recommendBinding.together)
                    ViewUtils.visible(recommendBinding.upName)
                    ViewUtils.gone(recommendBinding.number)
                }
                // All three avatars go through ViewUtils.gone first, so a recycled holder keeps no avatars
                // from an earlier item. Entries from index 3 on are ignored.
                ViewUtils.gone(recommendBinding.avatar1)
                ViewUtils.gone(recommendBinding.avatar2)
                ViewUtils.gone(recommendBinding.avatar3)

                it.forEachIndexed { index, audience ->
                    when (index) {
                        // Only the first viewer sets upName. The text is written even when upName
                        // is hidden because there are several viewers.
                        0-> {
                            ViewUtils.visible(recommendBinding.avatar1)
                            recommendBinding.upName.text = audience.userNickName
                            ImageLoader.load(recommendBinding.avatar1, "${audience.headImag}${ImageUrls.avatar()}")
                        }
                        1 -> {
                            ViewUtils.visible(recommendBinding.avatar2)
                            ImageLoader.load(recommendBinding.avatar2, "${audience.headImag}${ImageUrls.avatar()}")
                        }
                        2 -> {
                            ViewUtils.visible(recommendBinding.avatar3)
                            ImageLoader.load(recommendBinding.avatar3, "${audience.headImag}${ImageUrls.avatar()}")
                        }
                    }
                }
            }
        } else {
            // A null or empty audience list hides the name, count and all three avatars, so
            // nothing carries over from a recycled item.
            ViewUtils.gone(recommendBinding.together)
            ViewUtils.gone(recommendBinding.upName)
            ViewUtils.gone(recommendBinding.number)
            ViewUtils.gone(recommendBinding.avatar1)
            ViewUtils.gone(recommendBinding.avatar2)
            ViewUtils.gone(recommendBinding.avatar3)
        }
        // By the time of any tap, logEvent has been set by the block below on first bind, so each
        // tap re-reports that same event. roomId may be null.
        recommendBinding.root.setOnClickListener {
            listener?.click(data.entry?.roomId)
            data.logEvent?.report()
        }
        // The animation is cancelled explicitly so a recycled holder does not keep playing it for
        // a non-voice room.
        if (data.entry?.voiceRoomMark == true) {
            ViewUtils.visible(recommendBinding.animaMick)
            recommendBinding.animaMick.playAnimation()
        } else {
            ViewUtils.gone(recommendBinding.animaMick)
            recommendBinding.animaMick.cancelAnimation()
        }
        // This block runs only while data.logEvent is null. fromCode joins RoomHolder.roomId with "#@#房间页", and
        // layoutPosition is the holder's position at bind time.
        if (data.logEvent == null) {
            // name.text was set from seasonName above, so the title is built from the season name.
            val title = "快来看${recommendBinding.name.text}"
            val roomId = data.entry?.roomId
            val seasonId = data.entry?.seasonID
            val episodeName = data.entry?.episodeName
            val fromCode = if (isRoom == false) "详情播放页" else "${RoomHolder.roomId}#@#房间页"
            val screenMode = if (isRoom == false) "全屏" else null

            data.logEvent = LogEvent(title, key1 = seasonId, key2 = episodeName, location = "房间",
                sourcePage = fromCode, pageDetail = screenMode, num1 = layoutPosition.toString(), contentId = roomId, channelName = data.entry?.voiceRoomMark?.toString())
            data.logEvent?.report()
        }
    }
}
