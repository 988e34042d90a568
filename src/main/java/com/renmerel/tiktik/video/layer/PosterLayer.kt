/*
 * Shows the current episode's horizontal cover image and turns a tap on it into play or pause. A
 * POSTER event pauses the host and shows the layer when host.canShowLayer() allows it. POSTER_END,
 * which this layer sends itself when tapped while paused, starts playback and hides the layer
 * after a delay, and PLAY_PLAYING hides it the same way. An episode change reloads the image.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.databinding.LayerPosterBinding
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.SimpleVideoEvent
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

/**
 * 海报层，点击切换播放与暂停
 */
class PosterLayer : BaseLayer<LayerPosterBinding>() {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): LayerPosterBinding {
        return LayerPosterBinding.inflate(inflater, parent, false)
    }

    override fun initView() {
        enterAnim = 0
        exitAnim = 0

        updatePoster()
        binding.poster.setOnClickListener {
            handlePosterClick(it)
        }

    }

    private fun updatePoster() {
        if (isInitialized) {
            // Skipped before initialization. The URL is the cover URL followed by the
            // ImageUrls.banner() suffix.
            ImageLoader.load(
                binding.poster,
                host?.videoItem?.coverHorizontalUrl + ImageUrls.banner()
            )
        }
    }

    private fun handlePosterClick(view: View) {
        dismissFromHost()
        // Only an explicit not-playing answer leads to play; a null host or state inquirer falls
        // into the pause branch.
        val canPlay = host?.videoStateInquirer?.isPlaying == false
        if (canPlay) {
            //通知播放
            host?.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_POSTER_END))
            EventLogger.log("播放", "主页面操作")
        } else {
            //暂停
            host?.pause()
            EventLogger.log("暂停", "主页面操作")
        }
        hideAndNotifyHost()
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_POSTER -> {
                host?.pause()
                show()
            }

            LayerEventType.VIDEO_LAYER_EVENT_POSTER_END -> {
                host?.play()
                hideWithDelay()
            }

            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING -> {
                hideWithDelay()
            }

            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE -> {
                updatePoster()
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_POSTER,
            LayerEventType.VIDEO_LAYER_EVENT_POSTER_END,
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
        )
    }

    override fun getPriority(): Int = 605

    override fun show() {
        // Without a host, canShowLayer does not compare as true, and the poster is not shown.
        if (host?.canShowLayer() == true) {
            super.show()
        }
    }
}
