/*
 * Lists the subtitle tracks for the current episode and lets the user pick one. It also opens
 * subtitle feedback or caption style settings. ListLayer gets the tracks, or an empty list when
 * they are null. Picking a track writes it straight into the host's current episode and then
 * broadcasts a caption-change event, so other layers can react. Each action hides this layer with
 * a delay after handing off to the next layer.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.SubtitleItemBinding
import com.renmerel.tiktik.databinding.SubtitleLayerBinding
import com.renmerel.tiktik.models.SwitchMode
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.SimpleVideoEvent

class SubtitleLayer(val subtitles: List<VideoSubtitling>?): ListLayer<SubtitleLayerBinding, SubtitleItemBinding, VideoSubtitling>(items = subtitles ?: emptyList()){
    override fun initView() {
        // The super call runs first so the base list setup happens before the buttons are wired.
        super.initView()
        binding.feedbackButton.setOnClickListener {
            // Playback is paused before the feedback layer opens, and this list hides after it.
            host?.pause()
            host?.showLayer(SubtitleFeedBackLayer(), true)
            hideWithDelay()
            EventLogger.log("字幕反馈","字幕")
        }
        binding.settingButton.setOnClickListener {
            // The same subtitle list is passed on to the style layer.
            host?.showLayer(CaptionStyleLayer(subtitles), true, 200)
            hideWithDelay()
            EventLogger.log("字幕设置","字幕")
        }
    }

    /**
     * Finds the first track equal to the episode's current subtitle, or returns 0 when there is
     * none.
     */
    override fun getCurrentIndex(): Int {
        subtitles?.forEachIndexed { index, subtitling ->
            if (host?.videoItem?.currentEpisode?.currentSubtitle == subtitling){
                return index
            }
        }
        return 0
    }

    override fun bindItem(itemBinding: SubtitleItemBinding, index: Int, data: VideoSubtitling) {
        itemBinding.name.text = data.language
        // Each branch sets both the weight and the color, so rebinding a row to another index
        // fully replaces its previous look.
        if (selectedIndex == index){
            ViewUtils.emphasize(itemBinding.name)
            itemBinding.name.setTextColor(ViewUtils.color(R.color.accent_color))
        }else{
            ViewUtils.reset(itemBinding.name)
            itemBinding.name.setTextColor(ViewUtils.color(R.color.player_text_color))
        }

        // The type label is visible only for tracks whose translate type is SwitchMode.auto, and
        // it is hidden for every other mode.
        if (data.getTranslateType() == SwitchMode.auto){
            itemBinding.type.text = ViewUtils.string(R.string.autoTranslation)
            ViewUtils.show(itemBinding.type)
        }else
            ViewUtils.hide(itemBinding.type)
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): SubtitleLayerBinding {
        return SubtitleLayerBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun createViewBinding(parent: ViewGroup): SubtitleItemBinding {
        return SubtitleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onItemSelected(index: Int, data: VideoSubtitling) {
        // The selection is stored on the episode, not passed through a host method. The event that
        // follows is what tells other layers the caption changed.
        host?.videoItem?.currentEpisode?.currentSubtitle = data
        host?.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_CURRENT_CAPTION_CHANGE))
        hideWithDelay()
        EventLogger.log("字幕-${data.language}","字幕")
    }
}
