package com.renmerel.tiktik.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches a window for the soft keyboard: it counts as shown when the visible part of the window
 * is more than a quarter of the root's height shorter than the root.
 */
object KeyboardUtil {
    interface OnKeyboardListener {
        /** [usableHeight] is the height left above the keyboard (the visible frame's height). */
        fun onKeyboardChanged(show: Boolean, usableHeight: Int)
    }

    fun observe(activity: Activity?, root: View, listener: OnKeyboardListener): ViewTreeObserver.OnGlobalLayoutListener {
        var shown = false
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            (activity?.window?.decorView ?: root).getWindowVisibleDisplayFrame(frame)
            val rootHeight = root.rootView.height
            val show = rootHeight > 0 && rootHeight - frame.bottom > rootHeight / 4
            if (show != shown) {
                shown = show
                listener.onKeyboardChanged(show, if (show) frame.height() else 0)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return layoutListener
    }
}
