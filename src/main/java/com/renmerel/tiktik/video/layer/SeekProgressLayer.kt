/*
 * Displays the seek position as text while the user scrubs. PLAY_PREPARED caches the video
 * duration. Each SEEK_PROGRESS_CHANGE formats the event's position against that duration with
 * TimeFormatter, shows the layer and calls dismissFromHost(). Every show schedules an auto-hide
 * 1000 ms later.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.LayerSeekBinding
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.renmerel.tiktik.video.util.TimeFormatter

class SeekProgressLayer : BaseLayer<LayerSeekBinding>() {
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): LayerSeekBinding {
        return LayerSeekBinding.inflate(inflater, parent, false)
    }


    /**
     * Stays 0 until PLAY_PREPARED arrives, or when the host reports no duration, so earlier seeks
     * are formatted against 0.
     */
    private var duration = 0L
    override fun initView() {
        enterAnim = 0
        exitAnim = 0
    }

    /**
     * Public callers also show the layer, since this ends in show().
     */
    fun setSeekText(text: String) {
        binding.text.text = text
        show()
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE,
        )
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED -> {
                duration = host?.videoStateInquirer?.duration ?: 0L
            }
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE -> {
                // The position must be a Long; another type or a missing key makes the cast throw.
                val position = event.params["position"] as Long
                setSeekText(TimeFormatter.format(position, duration))
                dismissFromHost()
            }
        }
    }


    override fun getPriority(): Int = 700

    override fun show() {
        super.show()
        scheduleAutoHide(1000)
    }

}
