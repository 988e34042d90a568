/*
 * Hosts the video rendering surface and keeps it sized to the stream. A play call makes the layer
 * visible, and the prepared event takes the video size from the host's state inquirer. Later size
 * and sample-aspect-ratio events push new values into the surface view inside the binding. Two
 * further events shrink the layer to a usable area pinned to the bottom, or restore it to fill and
 * centre in its parent. getSurfaceView and displayMode expose the inner surface to outside
 * callers.
 */
package com.renmerel.tiktik.video.layer

import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renmerel.tiktik.databinding.LayerSurfaceBinding
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

/**
 * 显示用的SurfaceView
 */
class SurfaceLayer : BaseLayer<LayerSurfaceBinding>() {

    private val tag = "GestureLayer"

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): LayerSurfaceBinding {
        return LayerSurfaceBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun initView() {
    }

    /**
     * Reads and writes go straight to the inner surface view, and each write also logs that
     * surface's current width and height.
     */
    var displayMode: Int
        get() = binding.surface.displayMode
        set(mode) {
            binding.surface.displayMode = mode
            Logger.debug("zzzzz", "setDisplayMode w:${binding.surface.width} h:${binding.surface.height}")
        }

    fun getSurfaceView(): SurfaceView {
        return binding.surface.getSurfaceView()
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY -> {
                show()
            }

            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED -> {
                // If the host or its state inquirer is missing, 0 is passed for that dimension.
                binding.surface.setVideoSize(
                    host?.getVideoStateInquirer()?.getVideoWidth() ?: 0,
                    host?.getVideoStateInquirer()?.getVideoHeight() ?: 0
                )
            }

            LayerEventType.VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE -> {
                // Both params must be Int values; anything else makes the cast throw.
                val width = event.params["width"] as Int
                val height = event.params["height"] as Int
                binding.surface.setVideoSize(width, height)
            }

            LayerEventType.VIDEO_LAYER_EVENT_SAR_CHANGED -> {
                val num = event.params["num"] as Int
                val den = event.params["den"] as Int
                // Zero or negative parts are ignored, which also avoids dividing by zero. For
                // example, num 4 and den 3 give a ratio of about 1.333.
                if (num > 0 && den > 0) {
                    binding.surface.setSampleAspectRatio(num.toFloat() / den.toFloat())
                }
            }

            LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON -> {
                val usableHeight = event.params["usableHeight"] as Int
                val usableWidth = event.params["usableWidth"] as Int
                val layoutParams = binding.root.layoutParams
                // Only a FrameLayout parent's params are changed; with any other parent type, the
                // event has no effect.
                if (layoutParams is FrameLayout.LayoutParams) {
                    layoutParams.width = usableWidth
                    layoutParams.height = usableHeight
                    layoutParams.gravity = Gravity.BOTTOM
                    // Assigning the params back makes the view lay out again at the new size.
                    binding.root.layoutParams = layoutParams
                }
            }

            LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF -> {
                val layoutParams = binding.root.layoutParams
                if (layoutParams is FrameLayout.LayoutParams) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.gravity = Gravity.CENTER
                    binding.root.layoutParams = layoutParams
                }
            }

            else -> {
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> = listOf(
        LayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
        LayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
        LayerEventType.VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE,
        LayerEventType.VIDEO_LAYER_EVENT_SAR_CHANGED,
        LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON,
        LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF
    )

    override fun getPriority(): Int = 100
}
