/*
 * Builds a share panel that slides in from the right as soon as it is created. It offers copying
 * the room invite code, sharing to WhatsApp or Facebook, and copying a link. Each option first
 * dismisses the panel with hideWithDelay and then acts, and the last three hand the platform name
 * and content type to host.share. The invite-code option also shows a toast and logs a share event
 * built from the user's nickname and the video name. Leaving full screen dismisses the panel.
 */
package com.renmerel.tiktik.video.layer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.LayerShareBinding
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class ShareLayer(val inviteCode: String?) : BaseLayer<LayerShareBinding>() {
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): LayerShareBinding {
        return LayerShareBinding.inflate(inflater, parent, false)
    }

    override fun initView() {
        // The animations are assigned before show() so that this first show already slides in.
        enterAnim = R.anim.slide_in_right
        exitAnim = R.anim.slide_out_right
        show()

         // A tap anywhere on the root dismisses the panel.
         binding.root.setOnClickListener {
            hideWithDelay()
        }

        // A null invite code counts as length 0, so the copy-key button is shown only for a
        // non-empty code.
        if ((inviteCode?.length ?: 0) > 0) {
            binding.shareRoomKey.visibility = View.VISIBLE
        } else {
            binding.shareRoomKey.visibility = View.GONE
        }

        binding.shareRoomKey.setOnClickListener {
            // copy
            var clipboard : ClipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("Label",  inviteCode.toString())
            clipboard.setPrimaryClip(clip)
            hideWithDelay()
            // Falls back to an empty message when context is null.
            val toast = context?.resources?.getString(R.string.copy_password_success) ?: ""
            ToastUtil2.showToast(toast)
            val name = UserStore.getUserInfo()?.nickname
            val theme = host?.getVideoItem()?.name
            // The share message fills the username and title placeholders with the nickname and
            // video name, either of which may be null.
            val msg = ViewUtils.getFormattedString(
                R.string.share_together, mapOf(
                    "username" to name,
                    "title" to theme
                )
            )
            // 日志
            EventLogger.logShare(
                theme = msg,
                vidId = host?.getVideoItem()?.id,
                target = "房间",
                sectionName = "房间密钥",
                pageName = "房间页",
                fromGid = RoomHolder.fromGid
            )
        }

        binding.shareWhatsApp.setOnClickListener {
            hideWithDelay()
            host?.share("WhatsApp", "image")
        }

        binding.shareFacebook.setOnClickListener {
            hideWithDelay()
            host?.share("Facebook", "webpage")
        }

        binding.shareLink.setOnClickListener {
            hideWithDelay()
            // The copy-link toast is shown right after host.share, whatever that call did.
            host?.share("CopyLink", "link")
            ToastUtil2.show(ViewUtils.getString(R.string.copy_link_success), true)
        }
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                hideWithDelay()
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
        )
    }

    override fun getPriority(): Int = 1020
}
