/*
 * Shows a speed indicator only while the press-speed gesture is active, shown on the change event
 * and hidden on its end event. Its animation is tied to visibility: it plays in onShown and is
 * cancelled in onHidden, so it never runs while the layer is hidden.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.LayerSpeedBinding
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class PressSpeedLayer : BaseLayer<LayerSpeedBinding>() {
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): LayerSpeedBinding {
        return LayerSpeedBinding.inflate(inflater, parent, false)
    }

    override fun onHidden() {
        super.onHidden()
        // Cancelling here stops the animation whenever the layer leaves the screen, whatever
        // caused the hide.
        binding.anim.cancelAnimation()
    }

    override fun onShown() {
        super.onShown()
        // Restarts the animation each time the layer becomes visible after a press-speed change.
        binding.anim.playAnimation()
    }

    override fun initView() {
        // 初始化视图，不需要特殊设置
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE -> {
                show()
            }
            LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END -> {
                hide()
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE,
            LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END
        )
    }

    override fun getPriority(): Int = 680
}
