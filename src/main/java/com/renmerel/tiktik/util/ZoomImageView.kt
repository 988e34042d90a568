/*
 * The pinch scale and drag offset live in one Matrix, which onDraw concatenates onto the canvas
 * before the image draws. The ImageView's own scaling therefore stays as configured, and the zoom
 * sits on top of it. The ScaleGestureDetector changes the scale. onTouchEvent pans only while
 * zoomed in and not mid-pinch, and a release at 1x counts as a click.
 */
package com.renmerel.tiktik.util

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image the user can pinch to zoom (1x to 4x) and drag while zoomed.
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val zoom = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // The running scale is clamped, and only its ratio to the old scale is applied. At
            // 3.5x, a pinch factor of 1.5 would give 5.25; that is clamped to 4, so the matrix
            // scales by 4/3.5 ≈ 1.14 around the focus point.
            val next = (scale * d.scaleFactor).coerceIn(1f, 4f)
            val factor = next / scale
            scale = next
            zoom.postScale(factor, factor, d.focusX, d.focusY)
            // Back at 1x the pan is dropped as well, so the image returns to its unzoomed place.
            if (scale == 1f) zoom.reset()
            invalidate()
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (scale > 1f && !detector.isInProgress) {
                zoom.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> if (scale == 1f) performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: android.graphics.Canvas) {
        canvas.save()
        canvas.concat(zoom)
        super.onDraw(canvas)
        canvas.restore()
    }
}
