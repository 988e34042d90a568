/*
 * Lets the viewer adjust subtitle size, vertical position, colour and background from a side
 * panel, and opens the subtitle list on request. initView restores each control from shared
 * preferences and then attaches its listener. Each later change writes the new value back under
 * the same key and sends a caption-style-change event through the host, with its own argument
 * name, so captions can be restyled live. The plus and minus buttons only move a seek bar; that
 * seek bar's listener then saves and sends the value. The panel closes on a tap on its background,
 * on apply, or when full screen is exited.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import com.isicristob.mirror.R
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.databinding.CaptionStyleLayerBinding
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.SimpleVideoEvent
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

/**
 * subtitles is only held here to be passed on to SubtitleLayer when Apply is clicked.
 */
class CaptionStyleLayer(private val subtitles: List<VideoSubtitling>?) : BaseLayer<CaptionStyleLayerBinding>() {

    private fun onCloseClicked(v: View) {
        hideWithDelay()
    }

    private fun onApplyClicked(v: View) {
        // Opens the subtitle list with the same subtitles before this layer hides itself.
        host?.showLayer(SubtitleLayer(subtitles), true, 200)
        hideWithDelay()
    }

    private fun decreaseSize(v: View) {
        // Setting progress fires the size listener attached in initView, which saves and
        // broadcasts the new index; the value is clamped at 0, so progress 0 stays 0 instead of
        // becoming -1.
        var position = binding.sizeSeekBar.progress - 1
        position = if (position < 0) 0 else position
        binding.sizeSeekBar.progress = position
    }

    private fun increaseSize(v: View) {
        // Clamped to max, which initView sets to the last index of CaptionStyleOptions.sizes, so
        // the value stays a valid index into that list.
        var position = binding.sizeSeekBar.progress + 1
        position = if (position > binding.sizeSeekBar.max) binding.sizeSeekBar.max else position
        binding.sizeSeekBar.progress = position
    }

    private fun decreasePosition(v: View) {
        // Moves ten units per press; e.g. progress 5 becomes 0 after clamping rather than -5.
        var position = binding.positionSeekBar.progress - 10
        position = if (position < 0) 0 else position
        binding.positionSeekBar.progress = position
    }

    private fun increasePosition(v: View) {
        // E.g. with max 100, progress 95 becomes 100 rather than 105; the seek bar listener then
        // stores and sends it.
        var position = binding.positionSeekBar.progress + 10
        position = if (position > binding.positionSeekBar.max) binding.positionSeekBar.max else position
        binding.positionSeekBar.progress = position
    }

    /**
     * Stores the checked button's position within colorGroup, not its view id, so the saved int
     * matches the index read back in initView and the index into CaptionStyleOptions.colors; if no
     * child matches, the event carries colors[0].
     */
    private fun onCaptionColorChecked(group: RadioGroup, checkId: Int) {
        var color = CaptionStyleOptions.colors[0]
        for (index in 0..binding.colorGroup.childCount) {
            if (binding.colorGroup.getChildAt(index).id == checkId) {
                GrootApplication.appServices.prefs()
                    .putInt("flutter.np_captionColor", index)
                color = CaptionStyleOptions.colors[index]

                break
            }
        }
        // The event carries the colour value resolved by ViewUtils.getColor, while the preference
        // keeps only the index.
        host?.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE,
            hashMapOf(Pair("event_arg_caption_color", ViewUtils.getColor(color)))))
    }

    private fun onCaptionBgChecked(buttonView: CompoundButton, checked: Boolean) {
        GrootApplication.appServices.prefs()
            .putBoolean("flutter.np_captionBgColor", checked)
        host?.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE,
            hashMapOf(Pair("event_arg_caption_bg_color", checked))))
    }

    override fun initView() {
        enterAnim = R.anim.slide_in_right
        exitAnim = R.anim.slide_out_right
        // A tap on the root view closes the panel.
        binding.root.setOnClickListener { onCloseClicked(it) }
        binding.selectSubtitle.setOnClickListener { onApplyClicked(it) }
        val prefs = GrootApplication.appServices.prefs()
        // 字号
        val sizePosition = prefs
            .getInt("flutter.np_captionSize", 1)
        // Size progress is an index into CaptionStyleOptions.sizes; with four sizes, max is 3. Max
        // is set before progress so the restored value is bounded by the list length rather than
        // the seek bar's default max.
        binding.sizeSeekBar.max = CaptionStyleOptions.sizes.size - 1
        // Progress is restored before the listener is attached, so restoring neither rewrites the
        // preference nor sends an event.
        binding.sizeSeekBar.progress = sizePosition
        binding.sizeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                GrootApplication.appServices.prefs()
                    .putInt("flutter.np_captionSize", progress)
                host?.sendEvent(
                    SimpleVideoEvent(
                        LayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE,
                        hashMapOf(
                            Pair(
                                "event_arg_caption_size",
                                CaptionStyleOptions.sizes[progress]
                            )
                        )
                    )
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        binding.sizeMinus.setOnClickListener { decreaseSize(it) }
        binding.sizePlus.setOnClickListener { increaseSize(it) }
        // 位置
        val yPosition = prefs.getInt(
            "flutter.np_captionPosition",
            10
        )
        // Unlike size, position is stored and sent as raw progress with no lookup; it defaults to
        // 10 when nothing is saved.
        binding.positionSeekBar.progress = yPosition
        binding.positionSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                GrootApplication.appServices.prefs()
                    .putInt("flutter.np_captionPosition", progress)
                host?.sendEvent(
                    SimpleVideoEvent(
                        LayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE,
                        hashMapOf(
                            Pair(
                                "event_arg_caption_position",
                                progress
                            )
                        )
                    )
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        binding.positionMinus.setOnClickListener { decreasePosition(it) }
        binding.positionPlus.setOnClickListener { increasePosition(it) }
        // 颜色
        val colorIndex = prefs.getInt("flutter.np_captionColor", 0)
        // The saved index is used as a child position in colorGroup, so the group's children must
        // be RadioButtons in the same order as CaptionStyleOptions.colors.
        val colorButton =
            binding.colorGroup.getChildAt(colorIndex) as RadioButton
        // Checked before the listener is set, so restoring the saved choice sends no event.
        colorButton.isChecked = true
        binding.colorGroup.setOnCheckedChangeListener { group, checkId ->
            onCaptionColorChecked(
                group,
                checkId
            )
        }
        // 背景
        val bgChecked = prefs.getBoolean("flutter.np_captionBgColor", true)
        binding.captionBackground.isChecked = bgChecked
        binding.captionBackground.setOnCheckedChangeListener { buttonView, isChecked ->
            onCaptionBgChecked(
                buttonView,
                isChecked
            )
        }
        show()
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): CaptionStyleLayerBinding = CaptionStyleLayerBinding.inflate(layoutInflater, viewGroup, false)

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        // Exiting full screen is the only event this layer subscribes to, and it closes the panel.
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> hideWithDelay()
            else -> {}
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
        )
    }

    override fun getPriority(): Int
        = 1040
}
