/*
 * Keeps a ViewPager2 from taking drags that the wrapped first child can still scroll. On a press
 * it stops all ancestors from intercepting. On each move past the touch slop, measured from that
 * press point, it lets them intercept again unless the drag runs along the pager's axis and the
 * child can scroll that way.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * Layout to wrap a scrollable component inside a ViewPager2, so that the nested component can
 * scroll in the same direction as the ViewPager2. The scrollable element is expected to be the
 * first child of this host layout.
 */
class NestedScrollableHost : FrameLayout {
    private var touchSlop = 0
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    constructor(context: Context) : super(context) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun canScrollInDirection(orientation: Int, delta: Float): Boolean {
        // Content moves opposite to the finger, so a positive delta asks whether the child can
        // scroll in direction -1; 0 and 1 are the ViewPager2 horizontal and vertical orientations.
        val direction = -sign(delta).toInt()
        return when (orientation) {
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleTouchEvent(e: MotionEvent) {
        // With no ViewPager2 ancestor, touches pass through untouched.
        val parentViewPager = getParentViewPager() ?: return
        val orientation = parentViewPager.orientation
        Log.e("huadong======",canScrollInDirection(1, -1f).toString()+","+canScrollInDirection(1, 1f))
        if (e.action == MotionEvent.ACTION_DOWN) {
            lastTouchX = e.getX()
            lastTouchY = e.getY()
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.getX() - lastTouchX
            val dy = e.getY() - lastTouchY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
            // The pager's own axis is halved, so in a horizontal pager a move of dx 20, dy 12
            // scores 10 against 12 and counts as vertical.
            val scaledDx = abs(dx) * (if (isVpHorizontal) 0.5f else 1f)
            val scaledDy = abs(dy) * (if (isVpHorizontal) 1f else 0.5f)
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // A drag across the pager's axis hands control back to the ancestors.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else if (canScrollInDirection(orientation, if (isVpHorizontal) dx else dy)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }

    private fun getChild(): View? {
        // Without a child nothing can scroll, so the parent is allowed to intercept.
        return if (this.childCount > 0) this.getChildAt(0) else null
    }

    private fun getParentViewPager(): ViewPager2? {
        var v = this.parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchEvent(e)
        // Only super's result is returned, so the host changes whether its ancestors may intercept
        // and does not claim the gesture through its own logic.
        return super.onInterceptTouchEvent(e)
    }
}
