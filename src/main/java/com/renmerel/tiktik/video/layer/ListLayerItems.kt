package com.renmerel.tiktik.video.layer

/**
 * Row taps of a list layer.
 */
interface ListLayerItems<E> {
    fun onItemSelected(position: Int, item: E)
}
