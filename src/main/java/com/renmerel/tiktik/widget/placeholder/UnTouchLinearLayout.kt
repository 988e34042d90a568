package com.renmerel.tiktik.widget.placeholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A LinearLayout that never takes a touch itself (touches outside its clickable children fall
 * through to the player) and whose background can be switched off and on again.
 */
open class UnTouchLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var hiddenBackground: Drawable? = null

    fun setBackgroundVisible(visible: Boolean) {
        if (visible) {
            if (background == null && hiddenBackground != null) background = hiddenBackground
        } else if (background != null) {
            hiddenBackground = background
            background = null
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean = false
}
