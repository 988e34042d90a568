/*
 * Shows a brightness indicator, a progress bar plus one of six icons, for a brightness level
 * between 0 and 1. The level is read once from the current activity's window at init and then
 * updated by brightness-seek events. Menu, full-screen and lock events toggle visibility, and
 * every show goes through the overridden show(), which needs a full-screen, unlocked host. A
 * seeking flag keeps the bar up during a drag until the end event schedules an auto-hide.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.idlefish.flutterboost.FlutterBoost
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.LayerVolumeBinding
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

class BrightnessBarLayer : BaseLayer<LayerVolumeBinding>() {

    // True while the user is dragging the brightness gesture
    private var brightnessSeeking = false

    /**
     * Branches are tested in order and the ranges are inclusive, so a boundary value takes the
     * lower bucket: 0.2 gives light2, 0.5 gives light4 and 0.9 gives light6. Anything below 0 or
     * above 0.8 falls through to the else branch.
     */
    private fun iconForBrightness(brightness: Float): Int {
        return when {
            brightness == 0f -> R.mipmap.ic_palyer_light1
            brightness in 0f..0.2f -> R.mipmap.ic_palyer_light2
            brightness in 0.2f..0.4f -> R.mipmap.ic_palyer_light3
            brightness in 0.4f..0.6f -> R.mipmap.ic_palyer_light4
            brightness in 0.6f..0.8f -> R.mipmap.ic_palyer_light5
            else -> R.mipmap.ic_palyer_light6
        }
    }

    /**
     * Scales the level to a 0..100 progress value by truncation, so 0.37 gives 37 and the light3
     * icon. The icon is left unchanged when context is null.
     */
    private fun setBrightnessLevel(level: Float) {
        binding.progress.progress = (level * 100).toInt()
        val resId = iconForBrightness(level)
        binding.image.setImageDrawable(context?.getDrawable(resId))
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): LayerVolumeBinding {
        return LayerVolumeBinding.inflate(inflater, parent, false)
    }

    override fun initView() {
        val activity = FlutterBoost.instance().currentActivity()
        // A null activity or window gives 0f, which the branch below turns into the 0.5 default.
        var brightness = activity?.window?.attributes?.screenBrightness ?: 0f
        // A non-positive value means the window follows the system brightness
        if (brightness <= 0f) {
            brightness = 0.5f
        } else if (brightness < 0.01f) {
            brightness = 0.01f
        }
        setBrightnessLevel(brightness)
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // Menu toggles are ignored while locked, so the bar does not follow the menu then.
                if (host?.isLocked() == true) {
                    return
                }
                val show = event.params["show"] as Boolean
                if (show) {
                    show()
                } else {
                    // Hiding is skipped during a drag so that closing the menu does not remove the
                    // bar the user is adjusting.
                    if (!brightnessSeeking) {
                        hide()
                    }
                }
            }
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                if (host?.isMenuShowing() == true) {
                    show()
                }
            }
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                hide()
            }
            LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN -> {
                hide()
            }
            LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN -> {
                show()
            }
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE -> {
                // The flag is set before show() so that a menu-hide arriving during the drag
                // leaves the bar visible.
                brightnessSeeking = true
                val brightness = event.params["brightness"] as Float
                setBrightnessLevel(brightness)
                if (isHidden) {
                    show()
                }
            }
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END -> {
                brightnessSeeking = false
                // Clears the flag first so that later menu-hide events can hide the bar again.
                scheduleAutoHide(1000L)
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE,
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END
        )
    }

    override fun getPriority(): Int = 640

    /**
     * The lock, unlock and full-screen events all go through this check, so unlock only shows the
     * bar in full screen. A null host shows nothing, because null == false is false.
     */
    override fun show() {
        if (host?.isFullScreen() == true && host?.isLocked() == false) {
            super.show()
        }
    }
}
