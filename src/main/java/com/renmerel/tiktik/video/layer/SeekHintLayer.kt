/*
 * Shows a running seek total for one direction. A forward instance adds each positive "seconds"
 * value from a forward/backward event to seekOffset, and a backward instance adds each negative
 * one. After each addition it writes the total into the text and shows the layer, which then asks
 * for an auto hide with 1000. Hiding resets the total, so events that arrive before the hint
 * disappears add up, and the next burst starts again from zero.
 */
package com.renmerel.tiktik.video.layer

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renmerel.tiktik.databinding.SeekHintLayerBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class SeekHintLayer(private val forward: Boolean) : BaseLayer<SeekHintLayerBinding>() {

    /**
     * Running total since the last hide: zero or above for the forward instance, zero or below for
     * the backward one.
     */
    private var seekOffset:Int = 0

    override fun onHidden() {
        super.onHidden()
        seekOffset = 0
    }

    override fun initView() {
        // The cast throws ClassCastException if root's layoutParams are not
        // FrameLayout.LayoutParams when initView runs.
        val params = binding.root.layoutParams as FrameLayout.LayoutParams
        if (forward) {
            params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            params.marginEnd = ViewUtils.dpToPx(72f).toInt()
        }else {
            params.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            params.marginStart = ViewUtils.dpToPx(72f).toInt()
        }
        binding.root.layoutParams = params
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): SeekHintLayerBinding  = SeekHintLayerBinding.inflate(layoutInflater, viewGroup, false)

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when(event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_FORWARD_BACKWARD -> {
                // A missing or non-Int value makes this cast throw.
                val interval = event.params.get("seconds") as Int
                // A value of zero passes neither sign check, so both instances ignore it. Example:
                // forward events of 10, 10 and 5 before a hide give 10, 20 and 25, and the text
                // shows "+25".
                if (forward && interval > 0) {
                    seekOffset += interval
                    binding.text.text = "+$seekOffset"
                    show()
                }

                if (!forward && interval < 0) {
                    seekOffset += interval
                    // Negative totals already carry their minus sign, so -10 then -5 shows "-15"
                    // with no prefix.
                    binding.text.text = seekOffset.toString()
                    show()
                }
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_FORWARD_BACKWARD
        )
    }

    override fun getPriority(): Int {
        // The forward and backward instances get distinct priorities.
        return if (forward) 701 else 702
    }

    override fun show() {
        super.show()
        // Every show calls scheduleAutoHide, including each repeated seek event, and the total
        // lives until onHidden clears it.
        scheduleAutoHide(1000)
    }
}
