package com.renmerel.tiktik.page.theater.adapter

import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.ItemRecommendBinding
import com.renmerel.tiktik.page.theater.i1
import com.renmerel.tiktik.util.f0
import com.renmerel.tiktik.util.l0.g.c_2
import com.renmerel.tiktik.util.q
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel

class RecommendVH(private val recommendBinding: ItemRecommendBinding,
                  private val listener: h_2?, private var isRoom: Boolean? = true)
                : RoomRecommendViewHolder(recommendBinding) {
    override fun bind(data: RoomRecommendViewModel.a_2) {
        q.e(recommendBinding.img, data.b()?.coverHorizontalUrl + com.renmerel.tiktik.c.c_2.h())
        recommendBinding.name.text = data.b()?.seasonName
        // Only an explicit false takes this branch, so a null isRoom is laid out like a room with
        // 8/8 versus 9/16 dp margins.
        if (isRoom == false) {
            f0.r(recommendBinding.name)
            val lp = (recommendBinding.parent.layoutParams as RecyclerView.LayoutParams)
            lp.setMarginEnd(f0.g(8f).toInt())
            lp.bottomMargin = f0.g(8f).toInt()
            recommendBinding.parent.layoutParams = lp
        } else {
            f0.y(recommendBinding.name)
            val lp = (recommendBinding.parent.layoutParams as RecyclerView.LayoutParams)
            lp.setMarginEnd(f0.g(9f).toInt())
            lp.bottomMargin = f0.g(16f).toInt()
            recommendBinding.parent.layoutParams = lp
        }
        // This is true only for a non-null, non-empty list, so a null list falls to the else
        // branch.
        if (data.b()?.audienceVoList?.isEmpty() == false) {
            data.b()?.audienceVoList?.also {
                if (it.size > 1) {
                    f0.r(recommendBinding.together)
                    f0.r(recommendBinding.upName)
                    f0.y(recommendBinding.number)
                    // Missing counts default to 0 and 50, giving for example "0/50".
                    recommendBinding.number.text = "${data.b()?.number ?: 0}/${data.b()?.maxNumber ?: 50}"
                } else {
                    f0.y(recommendBinding.together)
                    f0.y(recommendBinding.upName)
                    f0.r(recommendBinding.number)
                }
                // All three avatars go through f0.r first, so a recycled holder keeps no avatars
                // from an earlier item. Entries from index 3 on are ignored.
                f0.r(recommendBinding.avatar1)
                f0.r(recommendBinding.avatar2)
                f0.r(recommendBinding.avatar3)

                it.forEachIndexed { index, audience ->
                    when (index) {
                        0-> {
                            f0.y(recommendBinding.avatar1)
                            // upName always comes from the first audience entry.
                            recommendBinding.upName.text = audience.userNickName
                            q.e(recommendBinding.avatar1, "${audience.headImag}${com.renmerel.tiktik.c.c_2.a()}")
                        }
                        1 -> {
                            f0.y(recommendBinding.avatar2)
                            q.e(recommendBinding.avatar2, "${audience.headImag}${com.renmerel.tiktik.c.c_2.a()}")
                        }
                        2 -> {
                            f0.y(recommendBinding.avatar3)
                            q.e(recommendBinding.avatar3, "${audience.headImag}${com.renmerel.tiktik.c.c_2.a()}")
                        }
                    }
                }
            }
        } else {
            f0.r(recommendBinding.together)
            f0.r(recommendBinding.upName)
            f0.r(recommendBinding.number)
            f0.r(recommendBinding.avatar1)
            f0.r(recommendBinding.avatar2)
            f0.r(recommendBinding.avatar3)
        }
        recommendBinding.root.setOnClickListener {
            listener?.click(data.b()?.roomId)
            data.a()?.l()
        }
        if (data.b()?.voiceRoomMark == true) {
            f0.y(recommendBinding.animaMick)
            // Playing or cancelling on every bind stops a recycled holder from keeping the
            // previous item's animation.
            recommendBinding.animaMick.playAnimation()
        } else {
            f0.r(recommendBinding.animaMick)
            recommendBinding.animaMick.cancelAnimation()
        }
        // This block runs only while data.a() is null. fromCode joins i1.a() with "#@#房间页", and
        // layoutPosition is the holder's position at bind time.
        if (data.a() == null) {
            val title = "快来看${recommendBinding.name.text}"
            val roomId = data.b()?.roomId
            val sessionId = data.b()?.seasonID
            val episodeId = data.b()?.episodeName
            val fromCode = if (isRoom == false) "详情播放页" else "${i1.a()}#@#房间页"
            val screenMode = if (isRoom == false) "全屏" else null

            data.e(c_2(sessionId, episodeId, "房间",
                fromCode, screenMode,layoutPosition, title, roomId, data.b()?.voiceRoomMark))
            data.a()?.m()
        }
    }
}
