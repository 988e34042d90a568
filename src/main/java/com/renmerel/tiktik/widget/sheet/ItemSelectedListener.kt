package com.renmerel.tiktik.widget.sheet

/**
 * Told which row of a sheet the user picked.
 */
interface ItemSelectedListener {
    fun onItemSelected(position: Int)
}
