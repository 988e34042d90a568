/*
 * Gathers a URL, an optional activity and RequestOptions, then runs a single Glide request in
 * into. Each setter returns the same builder, so the setters can be chained in any order before
 * into.
 */
package com.renmerel.tiktik.util.glide

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renmerel.tiktik.util.ViewUtils

/**
 * A Glide request built step by step: GlideLoader.load(url).context(activity).resize(...)
 * .roundedCorners(dp).into(view).
 */
class GlideLoader private constructor(private val url: String?) {
    private var activity: Activity? = null
    private var options = RequestOptions()

    fun context(activity: Activity) = apply { this.activity = activity }

    /** With [resize], the picture is loaded at [width] x [height] px. */
    fun resize(resize: Boolean, width: Int, height: Int) = apply {
        // Ignored unless both sizes are positive, so a 0 from a view that has not been laid out
        // leaves Glide's own sizing in place.
        if (resize && width > 0 && height > 0) options = options.override(width, height)
    }

    fun roundedCorners(radiusDp: Int) = apply {
        // The radius is converted to pixels and kept at least 1, because Glide's RoundedCorners
        // requires a positive radius.
        options = options.transform(RoundedCorners(ViewUtils.dp2px(radiusDp.toFloat()).toInt().coerceAtLeast(1)))
    }

    fun into(view: ImageView) {
        val host = activity
        // Glide.with on a destroyed activity fails, so the view is used as the request's owner in
        // that case.
        val manager = if (host != null && !host.isDestroyed) Glide.with(host) else Glide.with(view)
        manager.load(url).apply(options).into(view)
    }

    companion object {
        @JvmStatic
        fun load(url: String?) = GlideLoader(url)
    }
}
