/*
 * Lock toggle shown only in full screen, alongside the player menu. Tapping it dismisses the
 * layer, flips the host's locked flag, and swaps the icon glyph and the logged label to match the
 * new state. It follows menu show and hide events, and on entering full screen it appears only if
 * the menu is showing. Leaving full screen hides it. The overridden show blocks any display
 * outside full screen, including show requests from menu events.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.LayerLockBinding
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.LayerEventType.*
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class LockLayer : BaseLayer<LayerLockBinding>() {

    override fun initView() {
        binding.lock.setOnClickListener {
            dismissFromHost()
            host?.setLocked(host?.isLocked() != true)
            // The state is read back from the host after setting it, so the glyph follows what the
            // host reports. With a null host the unlock glyph is chosen.
            if (host?.isLocked() == true) {
                binding.lock.text = "\ue651"
                EventLogger.log("锁定", "主页面操作")
            } else {
                binding.lock.text = "\ue64a"
                EventLogger.log("解锁", "主页面操作")
            }
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, group: ViewGroup?): LayerLockBinding {
        return LayerLockBinding.inflate(layoutInflater, group, false)
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // Requires a Boolean under the show key; a missing key yields null and the cast
                // throws.
                if (event.params["show"] as Boolean) {
                    show()
                } else {
                    hide()
                }
            }
            VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                if (host?.isMenuShowing() == true) {
                    show()
                }
            }
            VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> hide()
            else -> {
            }
        }
    }

    override fun getPriority(): Int {
        return 620
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
            VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
        )
    }

    override fun show() {
        if (host?.isFullScreen() == true) {
            super.show()
        }
    }
}
