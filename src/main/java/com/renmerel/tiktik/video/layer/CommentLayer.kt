/*
 * Shows a toggle for the chat menu in full screen, with a badge counting room-join callbacks that
 * arrive while the menu is closed. Entering full screen zeroes the counter and registers the layer
 * with IMChatSdk. Exiting full screen zeroes it again, hides the layer, closes the menu and
 * unregisters the layer. setMenuOpen flips the menu state, tells the host and clears the count.
 * refreshComments alone decides whether the badge is visible and what it says.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.CommentLayerBinding
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ImMessageType
import com.renmerel.tiktik.page.detail.im.OnRoomJoinListener
import com.renmerel.tiktik.util.hideView
import com.renmerel.tiktik.util.showView
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import kotlinx.coroutines.launch

/**
 * 菜单切换图层 - 显示菜单切换按钮
 */
class CommentLayer : BaseLayer<CommentLayerBinding>(), OnRoomJoinListener {

    /**
     * Whether the chat menu is open; it changes only through setMenuOpen, so the host and the
     * toggle glyph stay in step.
     */
    private var menuOpen = false
    /**
     * Counts onRoomJoin calls since the last reset. It keeps growing while the layer is hidden,
     * because refreshComments returns early then.
     */
    private var commentCount = 0

    override fun initView() {
        binding.toggle.setOnClickListener { view ->
            onToggleClick(view)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): CommentLayerBinding {
        return CommentLayerBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun onRoomJoin(
        id: String,
        conversationId: String,
        sender: String?,
        type: ImMessageType,
        text: String,
        userName: String,
        avatar: String?,
        level: Int?,
        fontColor: String?,
        bgColor: String?,
        tip: String?,
        fontSize: Int?,
        fontStyle: Int?,
        anonymous: Int?
    ) {
        // The count is raised before the refresh so the badge shows the new total. The refresh
        // runs in a coroutine launched on this layer's scope.
        commentCount++
        launch {
            refreshComments()
        }
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)

        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // The event must carry a Boolean under "show"; if that value is missing or is not
                // a Boolean, the cast throws.
                val show = event.params["show"] as Boolean
                if (show) {
                    show()
                } else {
                    hide()
                }
            }

            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                commentCount = 0
                // The layer shows only when the host confirms full screen, and show() itself also
                // requires canShowLayer.
                if(host?.isFullScreen() == true) {
                    show()
                }
                IMChatSdk.getInstance().addMessageListener2(this)
            }

            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                commentCount = 0
                hide()
                setMenuOpen(false)
                IMChatSdk.getInstance().removeMessageListener2(this)
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> = listOf(
        LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
    )

    private fun onToggleClick(view: View) {
        dismissFromHost()
        setMenuOpen(!menuOpen)
        EventLogger.logEvent("聊天", "主页面操作")
    }

    private fun setMenuOpen(open: Boolean) {
        menuOpen = open
        host?.onMenuStateChanged(menuOpen)
        binding.toggle.text = if (menuOpen) "\uE6DB" else "\uE6A8"

        // opening or closing the menu clears the comment count.
        commentCount = 0
        if (menuOpen) {
            refreshComments()
        }
    }

    private fun refreshComments() {
        // The refresh is skipped while the layer is hidden; onShown catches up with any count
        // gathered in the meantime.
        if(!isShowing) {
            return
        }

        if (menuOpen) {
           binding.commentCount.hideView()
           return
        }

        // For example, 0 hides the badge, 42 shows "42", and 100 or more shows "99+".
        if (commentCount <= 0) {
            binding.commentCount.hideView()
        } else if (commentCount < 100) {
            binding.commentCount.showView()
            binding.commentCount.text = commentCount.toString()
        } else {
            binding.commentCount.showView()
            binding.commentCount.text = "99+"
        }
    }

    override fun onShown() {
        super.onShown()
        // 图层显示时的初始化操作
        if (!menuOpen) {
            refreshComments()
        }
    }

    override fun show() {
        // A null host counts as not allowed, so the layer stays hidden.
        if (host?.canShowLayer() == true) {
            super.show()
        }
    }

    override fun getPriority(): Int = 630
}
