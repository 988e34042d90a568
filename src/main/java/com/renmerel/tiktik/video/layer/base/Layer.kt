package com.renmerel.tiktik.video.layer.base

import android.content.Context
import android.view.View
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent

/**
 * A view stacked over the video. The host orders layers by priority (higher is on top) and also
 * uses the priority as the layer's id.
 */
interface Layer {
    val view: View
    fun getPriority(): Int
    fun isCancelable(): Boolean
    fun onAttach(context: Context, host: LayerHost)
    fun onDetach(host: LayerHost)
    fun ensureInitialized()
    fun show()
    fun hide()
    fun onVideoEvent(event: VideoEvent)
    fun getSubscribedEvents(): List<LayerEventType>
}
