/*
 * Video event whose params getter returns the stored map, or a fresh empty map when none has been
 * set.
 */
package com.renmerel.tiktik.video.event

class SimpleVideoEvent(
    override val type: LayerEventType,
    private var rawParams: HashMap<String, Any>? = null
) : VideoEvent {

    override val params: HashMap<String, Any>
        get() {
            return rawParams ?: HashMap()
        }

    fun setParams(newParam: HashMap<String, Any>) {
        rawParams = newParam
    }
}
