package com.renmerel.tiktik.video.listener

import com.renmerel.tiktik.models.video.VideoDefinition

/**
 * The user picked another definition (quality).
 */
fun interface DefinitionChangeListener {
    fun onDefinitionChanged(current: VideoDefinition)
}
