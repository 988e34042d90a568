package com.renmerel.tiktik.widget.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Covers a page while it loads or has nothing to show: a spinner, or a title and a description
 * that retry on click. Hidden once the page is finished.
 */
class PlaceHolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val titleView = TextView(context)
    private val descriptionView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        addView(progress)
        addView(titleView)
        addView(descriptionView)
    }

    fun showStatus(status: PlaceHolderStatus, title: String?, description: String?, click: (() -> Unit)?) {
        visibility = if (status == PlaceHolderStatus.FINISH) GONE else VISIBLE
        progress.visibility = if (status == PlaceHolderStatus.LOADING) VISIBLE else GONE
        titleView.text = title
        descriptionView.text = description
        setOnClickListener { click?.invoke() }
    }

    fun show(status: PlaceHolderStatus, title: String?, subtitle: String?, click: (() -> Unit)?) =
        showStatus(status, title, subtitle, click)
}
