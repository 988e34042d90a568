/*
 * Loading overlay that also carries a back button; its text and back-button padding come from the
 * style and padding passed in, and it then reacts to player events from the host. Buffering start
 * and definition changes show the overlay on a transparent background with a running animation,
 * while poster and episode changes show it on black. Buffering end, pause, playing, switch end and
 * reward-ad events stop the animation and hide the overlay. Full-screen entry and exit toggle only
 * the back button. The event types handled in onVideoEvent are the same eleven that
 * getSubscribedEvents returns.
 */
package com.renmerel.tiktik.video.layer

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.LayerLoadingBinding
import com.renmerel.tiktik.util.dpToPx
import com.renmerel.tiktik.util.hideView
import com.renmerel.tiktik.util.showView
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.LayerEventType.*
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.renmerel.tiktik.video.layer.data.LayerPadding

class BackLayer(
    private val style: VideoLoadingStyle = VideoLoadingStyle(),
    private val padding: LayerPadding = LayerPadding(),
    private val clickListener: View.OnClickListener? = null
) : BaseLayer<LayerLoadingBinding>() {

    override fun initView() {
        binding.text.text = style.loadingText
        binding.text.textSize = style.loadingTextFontSize.toFloat()
        binding.text.setTextColor(style.loadingTextFontColor)

        // Left padding adds 16 dp to the caller's left inset and top adds 10 dp, so a padding.left
        // of 8 gives dpToPx(24) pixels. Right is a fixed 16 dp and bottom is zero.
        binding.back.setPadding(
            dpToPx(
                padding.left + 16
            ).toInt(),
            dpToPx(padding.top + 10).toInt(),
            dpToPx(16f).toInt(),
            0
        )

        // The caller's listener runs before the host's back handling, and either call is skipped
        // when its target is null.
        binding.back.setOnClickListener {
            clickListener?.onClick(it)
            host?.onBackClick(it)
        }

        if (host?.isFullScreen() == false) {
            binding.back.showView()
        } else {
            binding.back.showView()
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, group: ViewGroup?): LayerLoadingBinding {
        return LayerLoadingBinding.inflate(layoutInflater, group, false)
    }

    override fun onVideoEvent(event: VideoEvent) {
        when (event.type) {
            VIDEO_LAYER_EVENT_BUFFER_START, VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE -> {
                binding.loadingView.playAnimation()
                binding.root.setBackgroundColor(Color.TRANSPARENT)
                show()
            }

            VIDEO_LAYER_EVENT_POSTER, VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE -> {
                binding.loadingView.playAnimation()
                binding.root.setBackgroundColor(Color.BLACK)
                show()
            }

            VIDEO_LAYER_EVENT_BUFFER_END, VIDEO_LAYER_EVENT_PLAY_PAUSE, VIDEO_LAYER_EVENT_PLAY_PLAYING,
            VIDEO_LAYER_EVENT_SWITCH_END, VIDEO_LAYER_EVENT_REWARD_AD_SHOWING -> {
                binding.loadingView.cancelAnimation()
                binding.root.setBackgroundColor(Color.TRANSPARENT)
                hide()
            }

            VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                binding.back.showView()
            }

            VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                binding.back.hideView()
            }

            else -> {
            }
        }
    }

    /**
     * Fixed ordering value, compared against other layers such as ErrorLayer at 1200 and LockLayer
     * at 620.
     */
    override fun getPriority(): Int {
        return 400
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            VIDEO_LAYER_EVENT_BUFFER_START,
            VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE,
            VIDEO_LAYER_EVENT_SWITCH_END,
            VIDEO_LAYER_EVENT_BUFFER_END,
            VIDEO_LAYER_EVENT_REWARD_AD_SHOWING,
            VIDEO_LAYER_EVENT_PLAY_PLAYING,
            VIDEO_LAYER_EVENT_PLAY_PAUSE,
            VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
            VIDEO_LAYER_EVENT_POSTER
        )
    }
}
