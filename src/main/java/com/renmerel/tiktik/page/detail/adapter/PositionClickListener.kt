package com.renmerel.tiktik.page.detail.adapter

/**
 * A click on the row at [position] (the together row's close button).
 */
interface PositionClickListener {
    fun onPositionClick(position: Int)
}
