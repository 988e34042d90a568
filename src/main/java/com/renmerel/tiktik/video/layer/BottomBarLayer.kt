/*
 * Shows an end-of-playback bottom bar on PLAY_COMPLETE and sizes it for the current screen mode.
 * The height is recomputed on show, on completion, and on entering or leaving full screen: 76 dp
 * in full screen and 44 dp otherwise. A tap on the bar is forwarded to host.onLayerClick. The
 * close button asks the host to exit the player before hiding the bar.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renmerel.tiktik.databinding.BottomBarLayerBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class BottomBarLayer : BaseLayer<BottomBarLayerBinding>() {
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): BottomBarLayerBinding {
        return BottomBarLayerBinding.inflate(inflater, parent, false)
    }


    override fun onShown() {

        super.onShown()
        updateLayoutHeight()

    }

    override fun initView() {
        binding.bottomBar.setOnClickListener { v ->
            onButtonClick(
                v
            )
        }
        binding.closeButton.setOnClickListener { v ->
            onCloseClick(
                v
            )
        }
    }

    private fun updateLayoutHeight() {
        // This reads binding, so it does nothing before the layer is initialized. A null host
        // counts as not full screen and gets 44 dp.
        if (isInitialized) {
            val params =
                binding.bottomBar.layoutParams as FrameLayout.LayoutParams
            params.height =
                ViewUtils.dpToPx(if (host?.isFullScreen() == true) 76f else 44f).toInt()
            binding.bottomBar.setLayoutParams(params)
        }
    }


    private fun onButtonClick(v: View) {
            host?.onLayerClick(v)
    }

    private fun onCloseClick(v: View) {
        host?.exitPlayer()
        hide()
    }


    override fun onVideoEvent(event: VideoEvent) {
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE -> {
                //播放完成显示出来
                show()
                updateLayoutHeight() //全屏下自动调整尺寸
            }
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                updateLayoutHeight() //全屏下自动调整尺寸
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        )
    }

    override fun getPriority(): Int = 1100
}
