package com.renmerel.tiktik.widget.sheet

/**
 * A sheet hears from its rows which row (by position) was clicked.
 */
interface ActionItemListener {
    fun onItemSelected(position: Int)
}
