/*
 * Shows a one-time guide overlay when the player enters full screen. A Boolean preference records
 * that the guide has been seen. Entering full screen hides the host toolbar and calls show().
 * Tapping the overlay or leaving full screen writes the preference and hides the layer. The
 * preference is read only by isCancelable, which does not block the show() call.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.databinding.GuideLayerBinding
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class GuideLayer: BaseLayer<GuideLayerBinding>() {
    override fun initView() {
        binding.root.setOnClickListener {
            GrootApplication.appServices.prefs().putBoolean("flutter.np_playerGuideState", true)
            hideWithDelay()
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): GuideLayerBinding {
        return GuideLayerBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
        )
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {

            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                // The toolbar is hidden before the guide is shown, so the two do not appear
                // together.
                host?.setToolBarShow(false)
                show()
            }
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                // Leaving full screen marks the guide as seen, the same as a tap does, so the flag
                // is set even if the guide was never tapped.
                GrootApplication.appServices.prefs().putBoolean("flutter.np_playerGuideState", true)
                hideWithDelay()
            }
            else -> {}
        }
    }

    /**
     * Returns true until the guide preference has been written, and false after that. It reads
     * false when the key has never been set.
     */
    override fun isCancelable(): Boolean {
        return !GrootApplication.appServices.prefs().getBoolean("flutter.np_playerGuideState", false)
    }

    /**
     * Priority value, far above the 660 and 670 used by the volume layers.
     */
    override fun getPriority(): Int {
        return 1500
    }
}
