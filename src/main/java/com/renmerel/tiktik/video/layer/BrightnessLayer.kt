/*
 * Shows a brightness indicator, a progress bar plus one of six icons, while the user drags to
 * change brightness. It starts from the current window's screenBrightness. Each
 * SEEK_BRIGHTNESS_CHANGE event shows the layer and redraws it, and SEEK_BRIGHTNESS_CHANGE_END
 * schedules an auto-hide after 1000 ms.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.databinding.LayerVolumeCenterBinding
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.isicristob.mirror.R

class BrightnessLayer : BaseLayer<LayerVolumeCenterBinding>() {
    private var brightnessDragging: Boolean = false
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): LayerVolumeCenterBinding {
        return LayerVolumeCenterBinding.inflate(inflater, parent, false)
    }

    override fun initView() {
        // A missing activity or window reads as 0. Android uses a negative screenBrightness to
        // mean no override, so 0 and below display as 0.5, and values in (0, 0.01) are raised to
        // 0.01.
        val currentBrightness = (FlutterBoost.instance().currentActivity()?.window?.attributes?.screenBrightness ?:0f).let {
            when {
                it <=0 -> 0.5f
                it <0.01f -> 0.01f
                else -> it
            }
        }

        setBrightness(currentBrightness)
    }
    private fun getBrightnessIcon(brightness:Float):Int {
        return when {
            // Branches are checked in order, so a shared boundary goes to the lower icon: 0.2
            // picks light2 and 0.5 picks light4; anything above 0.8 picks light6.
            brightness == 0f -> R.mipmap.ic_palyer_light1
            brightness >=0f && brightness <= 0.2f -> R.mipmap.ic_palyer_light2
            brightness >=0.2f && brightness <= 0.4f -> R.mipmap.ic_palyer_light3
            brightness >= 0.4f&& brightness <= 0.6f -> R.mipmap.ic_palyer_light4
            brightness >= 0.6f&& brightness <= 0.8f -> R.mipmap.ic_palyer_light5
            else -> R.mipmap.ic_palyer_light6
        }
    }
    private fun setBrightness(brightness:Float) {
        // Scales the 0..1 value to percent and truncates, so 0.456 shows 45.
        binding.progress.setProgress((brightness*100).toInt())
        binding.image.setImageDrawable(context?.getDrawable(getBrightnessIcon(brightness)))
    }


    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE,
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END
        )
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when(event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE-> {
                brightnessDragging = true
                // The event must carry a Float under brightness; a missing or differently typed
                // value makes the cast throw.
                val brightness = event.params["brightness"] as Float
                if (isHidden) {
                    show()
                }
                setBrightness(brightness)
            }
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END -> {
                brightnessDragging= false
                scheduleAutoHide(1000)
            }
        }
    }

    override fun getPriority(): Int = 650


    override fun show() {
        //非全屏且未锁定时才显示
        if (host?.isFullScreen() == false) {
            if (host?.isLocked() == false) {
                super.show()
            }
        }

    }
}
