/*
 * Shows a centered volume indicator only while the user drags to change the volume. It appears on
 * the first drag event and schedules an auto-hide once the drag ends or the controller reports a
 * change. It listens to the volume controller only while shown, and it unregisters on hide and on
 * detach. Its update path matches ControlBarLayer, with the same truncated percent fill and a mute
 * icon at zero or below. It subscribes only to the two volume-drag events, so menu, full-screen
 * and lock events never reach it.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.LayerVolumeCenterBinding
import com.renmerel.tiktik.plugin.VolumeController
import com.renmerel.tiktik.routes.PluginRoutes
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.renmerel.tiktik.video.layer.base.LayerHost

class VolumeSeekLayer:BaseLayer<LayerVolumeCenterBinding>(), VolumeController.VolumeListener {

    private var seeking = false

    companion object{
        private fun getVolumeIcon(vol: Float):Int{
            return if (vol <= 0){
                R.mipmap.ic_commom_mute
            }else{
                R.mipmap.ic_commom_volume
            }
        }
    }

    /**
     * For example, a volume of 0.5 fills the bar to 50 and shows the volume icon, while 0 or below
     * shows the mute icon.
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
     * The volume is refreshed before registering, since changes made while hidden were not
     * delivered. A missing controller shows 0 with the mute icon.
     */
    override fun onShown() {
        super.onShown()
        updateVolume(PluginRoutes.getVolumeController()?.getVolume() ?: 0f)
        PluginRoutes.getVolumeController()?.addVolumeListener(this)
    }

    override fun initView() {
        updateVolume(PluginRoutes.getVolumeController()?.getVolume() ?: 0f)
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): LayerVolumeCenterBinding {
        return LayerVolumeCenterBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun onDetach(iLayerHost: LayerHost) {
        super.onDetach(iLayerHost)
        PluginRoutes.getVolumeController()?.removeVolumeListener(this)
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when(event.type){
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE -> {
                seeking = true
                val volume = event.params["volume"] as Float
                // The layer is shown before the bar is updated. If show() declines because the
                // host is locked or its controls are showing, only the hidden bar changes.
                if (isHidden){
                    show()
                }
                updateVolume(volume)

            }
            LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END->{
                // The auto-hide is scheduled once the drag ends, and not during it.
                seeking = false
                scheduleAutoHide(1000)
            }
            else -> {}
        }
    }

    /**
     * Unlike ControlBarLayer, this always schedules the auto-hide, whatever the full-screen state.
     */
    override fun onProgressChanged(progress: Float) {
        updateVolume(progress)
        scheduleAutoHide(1000)
    }

    override fun getSubscribedEvents(): MutableList<LayerEventType> {
        return mutableListOf(LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE, LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END)
    }

    /**
     * Priority value, set just above ControlBarLayer's 660.
     */
    override fun getPriority(): Int = 670

    /**
     * The layer is shown only when the host reports isLocked and isControlShowing as false. A null
     * host keeps it hidden.
     */
    override fun show() {
        if (host?.isLocked == false && host?.isControlShowing == false){
            super.show()
        }

    }
}
