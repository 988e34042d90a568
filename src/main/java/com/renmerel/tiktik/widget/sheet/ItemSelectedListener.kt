package com.renmerel.tiktik.widget.sheet

/**
 * A sheet's caller hears which row (by position) was picked.
 */
interface ItemSelectedListener {
    fun onItemSelected(position: Int)
}
