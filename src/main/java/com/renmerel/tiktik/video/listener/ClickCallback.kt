package com.renmerel.tiktik.video.listener

import android.view.View

/**
 * A click the player hands on (back, action button).
 */
fun interface ClickCallback {
    fun onClick(view: View)
}
