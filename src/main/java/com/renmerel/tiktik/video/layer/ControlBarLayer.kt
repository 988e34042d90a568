/*
 * Shows a volume bar whose fill and icon follow the current volume, and places it among the
 * player's other controls. While the layer is shown it listens to the volume controller, and it
 * stops listening when hidden or detached. Video events drive its visibility: the menu toggle,
 * entering or leaving full screen, locking, unlocking, and the start and end of a volume drag. The
 * seeking flag, set by a volume drag, keeps a menu-hide event from removing the bar mid-drag.
 * Every path that shows the layer goes through the show() override, so lock and control state are
 * always checked first.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.LayerVolumeBinding
import com.renmerel.tiktik.plugin.VolumeController
import com.renmerel.tiktik.routes.PluginRoutes
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.renmerel.tiktik.video.layer.base.LayerHost

class ControlBarLayer:BaseLayer<LayerVolumeBinding>(), VolumeController.VolumeListener {

    /**
     * True from a SEEK_VOLUME_CHANGE event until SEEK_VOLUME_CHANGE_END. It is read only when a
     * menu event asks to hide, so a drag in progress keeps the bar visible.
     */
    private var seeking = false

    companion object{
        /**
         * Any volume of zero or below gets the mute icon. Every positive value, however small,
         * gets the normal volume icon.
         */
        private fun getVolumeIcon(vol: Float):Int{
            return if (vol <= 0){
                R.mipmap.ic_commom_mute
            }else{
                R.mipmap.ic_commom_volume
            }
        }
    }

    /**
     * The bar fill is the volume scaled by 100 and truncated, so 0.374 gives 37. The icon is
     * chosen from the same value, and a null context leaves the image empty.
     */
    private fun updateVolume(vol: Float){
        binding.progress.progress = (vol * 100).toInt()
        binding.image.setImageDrawable(context?.getDrawable(getVolumeIcon(vol)))
    }

    override fun onHidden() {
        super.onHidden()
        PluginRoutes.getVolumeController()?.removeVolumeListener(this)
    }

    /**
     * Volume changes made while the layer was hidden were not received, so it re-reads the volume
     * before listening again. A missing controller falls back to 0f, which shows the mute icon.
     */
    override fun onShown() {
        super.onShown()
        updateVolume(PluginRoutes.getVolumeController()?.getVolume() ?: 0f)
        PluginRoutes.getVolumeController()?.addVolumeListener(this)
    }

    override fun initView() {
        updateVolume(PluginRoutes.getVolumeController()?.getVolume() ?: 0f)
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): LayerVolumeBinding {
        return LayerVolumeBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * Removes the listener again in case the layer is detached while still shown, since onHidden
     * may not have run.
     */
    override fun onDetach(iLayerHost: LayerHost) {
        super.onDetach(iLayerHost)
        PluginRoutes.getVolumeController()?.removeVolumeListener(this)
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when(event.type){
            LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU->{
                // When the host's own controls are showing, the menu event is ignored entirely,
                // neither showing nor hiding this bar.
                if (host?.isControlShowing == true){
                    return
                }
                // The event must carry a Boolean under "show", or the cast throws. A hide request
                // is dropped while a volume drag is active.
                val show = event.params["show"] as Boolean
                if (show){
                    show()
                }else if (!seeking)
                    hide()
            }
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN->{
                // The layer only appears if the host already reports full screen when this event
                // arrives.
                if (host?.isFullScreen == true){
                    show()
                }
            }
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN->{
                hide()
            }
            LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN->{
                hide()
            }
            LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN->{
                show()
            }
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE -> {
                // The volume arrives as a Float in the event params. The bar is updated first,
                // then shown if hidden, and show() may still refuse.
                seeking = true
                val volume = event.params["volume"] as Float
                updateVolume(volume)
                if (isHidden){
                    show()
                }
            }
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END->{
                seeking = false
                scheduleAutoHide(1000)
            }
            else -> {}
        }
    }

    /**
     * Callback from the volume controller while shown. The auto-hide is scheduled only when the
     * host reports isFullScreen as false, so a null host schedules nothing.
     */
    override fun onProgressChanged(progress: Float) {
        updateVolume(progress)
        if (host?.isFullScreen == false) scheduleAutoHide(1000)
    }

    override fun getSubscribedEvents(): MutableList<LayerEventType> {
        return mutableListOf(
            LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE, LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END)
    }

    /**
     * Priority value, compared with 670 for VolumeSeekLayer and 1500 for GuideLayer.
     */
    override fun getPriority(): Int = 660

    /**
     * Showing is allowed only when the host reports both isLocked and isControlShowing as false. A
     * null host makes both checks false, so the layer stays hidden.
     */
    override fun show() {
        if (host?.isLocked == false && host?.isControlShowing == false){
            super.show()
        }

    }
}
