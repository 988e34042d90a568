/*
 * Reports each touch event reaching this layout to an optional listener and then dispatches it as
 * usual, so the listener cannot change or consume the event.
 */
package com.renmerel.tiktik.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ListenDispatchFrameLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {
    interface DispatchTouchListener {
        fun onDispatchTouch()
    }

    var dispatchTouchListener: DispatchTouchListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This fires for every event (down, each move, up) before any child sees it, even events a
        // child consumes.
        dispatchTouchListener?.onDispatchTouch()
        return super.dispatchTouchEvent(ev)
    }
}
