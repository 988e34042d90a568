package com.renmerel.tiktik.routes

import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.plugin.VolumeController

/**
 * Native services the player reaches: the volume controller.
 */
object PluginRoutes {
    private val controller by lazy { VolumeController(GrootApplication.globalContext) }

    fun getVolumeController(): VolumeController? = controller
}
