/*
 * Error overlay shown when buffering or playback fails, offering a back button and a retry button.
 * onShown resizes the back bar for the current screen mode and picks the tip text from the network
 * state. Because of that, the message reflects conditions when the overlay appears, not when the
 * error event arrived. Retry asks the host to retry and hides the overlay straight away. A new
 * episode or resumed playback also hides it, and full-screen changes only adjust the bar height.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renmerel.tiktik.databinding.LayerLoadFailBinding
import com.renmerel.tiktik.util.NetworkUtil
import com.renmerel.tiktik.util.NetworkUtil.NetworkType
import com.renmerel.tiktik.util.dpToPx
import com.renmerel.tiktik.util.getResString
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.LayerEventType.*
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.isicristob.mirror.R

class ErrorLayer : BaseLayer<LayerLoadFailBinding>() {

    /**
     * Sets the back bar to 76 dp in full screen and 44 dp otherwise. With a null host the
     * comparison is false, so the height falls back to 44 dp. The existing layout params object is
     * changed in place.
     */
    private fun updateHeight() {
        val params = binding.back.layoutParams as FrameLayout.LayoutParams
        params.height = if (host?.isFullScreen() == true) {
            dpToPx(76f).toInt()
        } else {
            dpToPx(44f).toInt()
        }
    }

    override fun initView() {
        binding.back.setOnClickListener {
            host?.onBackClick(it)
        }

        binding.button.setOnClickListener {
            host?.retry()
            hide()
        }
    }

    override fun onShown() {
        super.onShown()
        updateHeight()

        // Only a network type of NONE selects the no-network message. Every other type gets the
        // generic play-error retry text.
        if (NetworkUtil.getNetworkType() == NetworkType.NONE) {
            binding.tip.text = getResString(R.string.playerNoNetworkCantPlay)
        } else {
            binding.tip.text = getResString(R.string.playerPlayErrorRetryToast)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, group: ViewGroup?): LayerLoadFailBinding {
        return LayerLoadFailBinding.inflate(layoutInflater, group, false)
    }

    override fun onVideoEvent(event: VideoEvent) {
        when (event.type) {
            VIDEO_LAYER_EVENT_BUFFER_ERROR, VIDEO_LAYER_EVENT_PLAY_ERROR -> {
                show()
            }

            VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                updateHeight()
            }

            VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                updateHeight()
            }

            VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            VIDEO_LAYER_EVENT_PLAY_PLAYING -> {
                hide()
            }
            else -> {
            }
        }
    }

    override fun getPriority(): Int {
        return 1200
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            VIDEO_LAYER_EVENT_BUFFER_ERROR,
            VIDEO_LAYER_EVENT_PLAY_ERROR,
            VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
            VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            VIDEO_LAYER_EVENT_PLAY_PLAYING
        )
    }
}
