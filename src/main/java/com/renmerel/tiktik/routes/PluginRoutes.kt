package com.renmerel.tiktik.routes

import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.plugin.VolumeController

/**
 * Native services the player reaches: the volume controller.
 */
object PluginRoutes {
    private var controller: VolumeController? = null

    /** The controller of the current application context. */
    fun getVolumeController(): VolumeController? {
        val context = GrootApplication.globalContext
        if (controller?.context !== context) controller = VolumeController(context)
        return controller
    }
}
