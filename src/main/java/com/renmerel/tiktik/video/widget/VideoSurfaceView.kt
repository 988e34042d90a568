/*
 * Wraps one SurfaceView and resizes it so the video keeps its shape. setVideoSize,
 * setSampleAspectRatio and the displayMode setter each store a value and request a layout. The
 * next measure pass passes the offered size to surfaceSize and writes the result into the
 * surface's layout params before the FrameLayout measures it. Until both video sizes and the view
 * size are positive, the surface just matches the parent.
 */
package com.renmerel.tiktik.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * Holds the SurfaceView the video is drawn on and sizes it to the video's aspect ratio: display
 * mode 3 fits the whole picture inside, 4 fills the view (cropping the overflow).
 */
class VideoSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    /**
     * Zero means the video size is not known yet, and surfaceSize then falls back to MATCH_PARENT.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var sampleAspectRatio = 1f

    var displayMode: Int = DISPLAY_MODE_FIT
        set(value) {
            field = value
            requestLayout()
        }

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun getSurfaceView(): SurfaceView = surfaceView

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    fun setSampleAspectRatio(ratio: Float) {
        sampleAspectRatio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val size = surfaceSize(width, height)
        // The params are written before super.onMeasure, so the child is measured at the new size
        // in this same pass.
        val params = surfaceView.layoutParams as LayoutParams
        params.width = size.first
        params.height = size.second
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /** The surface size for a view of width x height, as (width, height). */
    fun surfaceSize(width: Int, height: Int): Pair<Int, Int> {
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return Pair(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        val videoRatio = videoWidth * sampleAspectRatio / videoHeight
        val viewRatio = width.toFloat() / height
        // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 view (ratio 0.5625). Fit is
        // width-bound and gives 1080x607. Fill is height-bound and gives 3413x1920, and the centre
        // gravity cuts the overflow equally on both sides.
        val widthBound = if (displayMode == DISPLAY_MODE_FILL) videoRatio < viewRatio else videoRatio > viewRatio
        return if (widthBound) {
            Pair(width, (width / videoRatio).toInt())
        } else {
            Pair((height * videoRatio).toInt(), height)
        }
    }

    companion object {
        const val DISPLAY_MODE_FIT = 3
        const val DISPLAY_MODE_FILL = 4
    }
}
