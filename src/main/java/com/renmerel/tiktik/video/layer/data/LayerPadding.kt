package com.renmerel.tiktik.video.layer.data

/**
 * Extra padding (dp) a layer adds around its controls.
 */
data class LayerPadding(val left: Float = 0f, val top: Float = 0f)
