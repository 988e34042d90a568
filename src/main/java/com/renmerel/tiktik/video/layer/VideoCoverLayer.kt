/*
 * Covers the player with a back button, an optional menu toggle and the video's horizontal cover
 * image while there is no video to show. An EMPTY event shows the layer and loads the cover into a
 * background image and a rounded foreground image, and EMPTY_END hides the layer again. Both
 * buttons pass their clicks on to the host.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.VideoCoverBinding
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.setGone
import com.renmerel.tiktik.util.setVisible
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class VideoCoverLayer(private val showToggle: Boolean = false) : BaseLayer<VideoCoverBinding>() {

    override fun createBinding(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?
    ): VideoCoverBinding {
        return VideoCoverBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun initView() {
        binding.back.setOnClickListener(::onBackClick)
        val ivToggle = binding.toggle
        // showToggle is fixed at construction, so the toggle's visibility is set once here, and
        // its click listener is attached whether or not it is visible.
        if (showToggle) {
            ivToggle.setVisible()
        } else {
            ivToggle.setGone()
        }
        ivToggle.setOnClickListener(::onToggleClick)
    }

    private fun onBackClick(view: View) {
        host?.onBackClick(view)
    }

    private fun onToggleClick(@Suppress("UNUSED_PARAMETER") view: View) {
        host?.toggle()
    }

    override fun getPriority() = 1201

    override fun getSubscribedEvents(): List<LayerEventType> =
        listOf(LayerEventType.VIDEO_LAYER_EVENT_EMPTY, LayerEventType.VIDEO_LAYER_EVENT_EMPTY_END)

    override fun onVideoEvent(event: VideoEvent) {
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_EMPTY -> {
                show()
                // The background and the foreground use the same cover URL with the
                // ImageUrls.cover() suffix. Only the foreground is rounded, with a 4f radius.
                ImageLoader.load(context, binding.imgBg, host?.getVideoItem()?.coverHorizontalUrl + ImageUrls.cover())
                ImageLoader.loadRounded(binding.img, host?.getVideoItem()?.coverHorizontalUrl + ImageUrls.cover(), 4f)
            }

            LayerEventType.VIDEO_LAYER_EVENT_EMPTY_END -> {
                hide()
            }

            else -> {}
        }
    }
}
