/*
 * Builds a side panel of playback options that slides in from the right as soon as its view is
 * initialised. Each option button closes the panel and opens a more specific layer through the
 * host, passing data read from the current video item. Two switches are first set from the host's
 * state and then write changes back to the host, logging an event for each change. Leaving
 * fullscreen also closes the panel.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.LayerMoreBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.renmerel.tiktik.video.widget.VideoSurfaceView

class MoreOptionsLayer : BaseLayer<LayerMoreBinding>() {

    override fun initView() {
        // The animations are assigned before the show call just below.
        enterAnim = R.anim.slide_in_right
        exitAnim = R.anim.slide_out_right
        show()

        // Tapping anywhere on the root outside a control closes the panel.
        binding.root.setOnClickListener {
            hideWithDelay()
        }

        binding.speedText.text = "${host?.videoStateInquirer?.speed}X"

        binding.speed.setOnClickListener {
            hideWithDelay()
            host?.showLayer(
                SpeedLayer(),
                true,
                200
            )
            EventLogger.logEvent("\u500d\u901f", "\u66f4\u591a")
        }

        // The definition list may be null and is passed to DefinitionLayer unchanged. The episodes
        // case below falls back to an empty list instead.
        binding.definition.setOnClickListener {
            hideWithDelay()
            host?.showLayer(
                DefinitionLayer(host?.videoItem?.currentEpisode?.definitionList),
                true,
                200
            )
        }

        binding.episodes.setOnClickListener {
            hideWithDelay()
            host?.showLayer(
                EpisodeListLayer(8f, 8f, host?.videoItem?.episodeVo ?: emptyList()),
                true,
                200
            )
        }

        binding.subtitle.setOnClickListener {
            hideWithDelay()
            host?.showLayer(
                SubtitleLayer(host?.videoItem?.currentEpisode?.subtitlingList),
                true,
                200
            )
        }

        // Display mode 4 fills the screen, 3 is the default
        binding.fullscreenSwitch.apply {
            // The initial state is set before the listener is attached, so syncing with the host
            // does not trigger a mode change or a logged event.
            isChecked = (host?.displayMode == VideoSurfaceView.DISPLAY_MODE_FILL)
        }
        // Any other state maps to DISPLAY_MODE_FIT, so turning the switch off always restores the
        // default mode rather than an earlier one.
        binding.fullscreenSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                host?.displayMode = VideoSurfaceView.DISPLAY_MODE_FILL
                EventLogger.logEvent(
                    "\u753b\u5e45-\u94fa\u6ee1",
                    "\u66f4\u591a"
                )
            } else {
                host?.displayMode = VideoSurfaceView.DISPLAY_MODE_FIT
                EventLogger.logEvent(
                    "\u753b\u5e45-\u9ed8\u8ba4",
                    "\u66f4\u591a"
                )
            }
        }

        // As with the fullscreen switch, the state is set before the listener is attached, so only
        // user changes reach setBackgroundPlay and the toast.
        binding.backstageSwitch.isChecked = host?.isBackgroundPlay() == true
        binding.backstageSwitch.setOnCheckedChangeListener { _, isChecked ->
            host?.setBackgroundPlay(isChecked)
            showMessage(
                ViewUtils.getString(if (isChecked) R.string.playerTurnOnBackgroundPlayToast else R.string.playerTurnOffBackgroundPlayToast)
            )
            EventLogger.logEvent(
                "\u97f3\u9891",
                "\u66f4\u591a"
            )
        }

    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): LayerMoreBinding {
        return LayerMoreBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            // The panel is closed when fullscreen ends.
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                hideWithDelay()
            }

            else -> {}
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        )
    }

    override fun getPriority() = 1010
}
