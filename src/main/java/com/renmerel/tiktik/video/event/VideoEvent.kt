package com.renmerel.tiktik.video.event

/**
 * An event with its payload (e.g. "show" for SHOW_HIDE_MENU, "position" for SEEK_PROGRESS_CHANGE).
 */
interface VideoEvent {
    val type: LayerEventType
    val params: HashMap<String, Any>
}
