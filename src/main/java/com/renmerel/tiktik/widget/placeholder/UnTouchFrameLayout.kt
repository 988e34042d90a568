package com.renmerel.tiktik.widget.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout that never takes a touch itself: touches outside its clickable children fall
 * through to the view below (the player).
 */
open class UnTouchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    override fun onTouchEvent(event: MotionEvent?): Boolean = false
}
