/*
 * Shows one action button over the video once playback is requested, and passes its taps on to the
 * host. initView attaches the click listener, and the only subscribed event is the play call,
 * whose branch makes the layer visible.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.ActionButtonLayerBinding
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

/**
 * 动作按钮图层 - 包含主要的动作按钮
 */
class ActionButtonLayer : BaseLayer<ActionButtonLayerBinding>() {

    override fun initView() {
        binding.actionButton.setOnClickListener { view ->
            onActionClick(view)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ActionButtonLayerBinding {
        return ActionButtonLayerBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun onVideoEvent(event: VideoEvent) {
        // The base handling runs before this layer reacts.
        super.onVideoEvent(event)

        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY -> {
                // 播放开始时显示按钮
                show()
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> = listOf(
        LayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
    )

    private fun onActionClick(view: View) {
        // With no host attached, the tap is dropped silently.
        host?.onActionClick(view)
    }

    override fun getPriority(): Int = 611
}
