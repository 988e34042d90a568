/*
 * Shows a central play/pause button while the video is paused and hides it when playback starts,
 * the poster ends or the episode changes. Subscribed video events call show or hide, and they also
 * record whether a reward ad is on screen. The show override blocks display unless the host
 * reports a paused, incomplete, non-loading player and no reward ad. Tapping the button toggles
 * playback through the host and logs the action.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.LayerPlayIconBinding
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class PlayPauseLayer : BaseLayer<LayerPlayIconBinding>() {

    /**
     * Set and cleared by the reward-ad start and end events; show refuses to display while this is
     * true.
     */
    private var rewardAdShowing = false

    override fun initView() {
        // The layer removes itself from the host first. Then a known non-playing state means play,
        // and any other state, including a null inquirer, means pause.
        binding.icon.setOnClickListener {
            dismissFromHost()
            if (host?.videoStateInquirer?.isPlaying == false) {
                host?.play()
                EventLogger.logEvent(
                    "\u64ad\u653e",
                    "\u4e3b\u9875\u9762\u64cd\u4f5c"
                )
            } else {
                host?.pause()
                EventLogger.logEvent(
                    "\u6682\u505c",
                    "\u4e3b\u9875\u9762\u64cd\u4f5c"
                )
            }
            hide()
        }
    }

    /**
     * The glyph is chosen each time the layer appears, based on the current play state.
     */
    override fun onShown() {
        super.onShown()
        if (host?.videoStateInquirer?.isPlaying == true) {
            binding.icon.text = "\ue657";
        } else {
            binding.icon.text = "\ue64b";
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): LayerPlayIconBinding {
        return LayerPlayIconBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE -> {
                show()
            }

            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
            LayerEventType.VIDEO_LAYER_EVENT_POSTER_END,
            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            -> {
                hide()
            }

            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_SHOWING -> {
                rewardAdShowing = true
            }

            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END -> {
                rewardAdShowing = false
            }

            else -> {}
        }
    }

    /**
     * A null host or a null inquirer counts as blocked, because each check compares with != false.
     */
    override fun show() {
        if (host?.videoStateInquirer?.isPlaying != false) return
        if (host?.videoStateInquirer?.isCompleted != false) return
        if (host?.videoStateInquirer?.isLoading != false) return
        if (rewardAdShowing) return
        super.show()
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE,
            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            LayerEventType.VIDEO_LAYER_EVENT_POSTER_END,
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_SHOWING,
            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END
        )
    }

    override fun getPriority() = 510
}
