/*
 * Caps a ScrollView's height at 540dp, so content shorter than that wraps and taller content stops
 * at the cap and scrolls.
 */
package com.renmerel.tiktik.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

import com.renmerel.tiktik.util.ViewUtils

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attr, defStyleAttr) {
    private var maxHeight: Int = ViewUtils.dp2px(540F).toInt()

    // While locked, all touch events are consumed here and never reach the scroll handling
    private var touchLocked = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced rather than combined, so the cap applies even when
        // the parent offers an exact height; a maxHeight of 0 or less falls back to the parent's
        // spec.
        super.onMeasure(
            widthMeasureSpec, if (maxHeight > 0) View.MeasureSpec.makeMeasureSpec(
                maxHeight, View.MeasureSpec.AT_MOST
            ) else heightMeasureSpec
        )
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (touchLocked) true else super.onTouchEvent(ev)
    }
}
