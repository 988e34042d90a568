/*
 * Shows one image in a dialog, fitted to a box derived from the image's own dimensions and loaded
 * with rounded corners. The layout is set in the initializer, so the views exist when onCreate
 * runs. onCreate then sizes and places the window, wires both dismiss targets and starts the image
 * load.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.isicristob.mirror.R
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.ZoomImageView
import com.renmerel.tiktik.util.glide.GlideLoader

class BigPictureDialog(
    private val activity: Activity,
    private val themeResId: Int,
    private val dialogHeight: Int?,
    private val imageUrl: String?
) : Dialog(activity, themeResId) {

    init {
        setContentView(R.layout.layout_big_picture_dialog)
    }

    /**
     * A null or empty item returns at once, which is also why the later loadString!! cannot hit
     * null.
     */
    private fun loadPicture(item: String?) {
        if (TextUtils.isEmpty(item)) {
            return
        }
        try {
            var loadString = item
            // "%23" is the percent-encoded form of '#', turned back into a literal '#' before the
            // path is measured or loaded.
            if (loadString != null && loadString.contains("%23")) {
                loadString = loadString.replace("%23", "#")
            }
            if (loadString != null && loadString.contains("file://")) {
                loadString = loadString.replace("file://", "")
            }
            val options = ImageLoader.getImageOptions(loadString!!)
            // The box starts at 132 by 132 and keeps that size when no options come back.
            var windowColumn = 132
            var windowRow = 132
            if (options != null) {
                val width = options.outWidth
                val height = options.outHeight
                // A wide image is fitted to width 132 keeping its ratio, larger or smaller than the
                // box. For example, 264x132 and 66x33 give 132x66.
                if (width > height) {
                    if (width > windowColumn) {
                        windowColumn = (width / (width / windowColumn.toFloat())).toInt()
                        windowRow = (height / (width / windowRow.toFloat())).toInt()
                    } else {
                        windowColumn = (width / (width / windowColumn.toFloat())).toInt()
                        windowRow = (height / (width / windowRow.toFloat())).toInt()
                    }
                } else {
                    // A tall or square image is fitted to height 132 instead, on either branch;
                    // 50x264 gives 25 by 132, 33x66 gives 66 by 132, and 200x200 gives 132 by 132.
                    if (height > windowRow) {
                        windowRow = (height / (height / windowRow.toFloat())).toInt()
                        windowColumn = (width / (height / windowColumn.toFloat())).toInt()
                    } else {
                        windowRow = (height / (height / windowRow.toFloat())).toInt()
                        windowColumn = (width / (height / windowColumn.toFloat())).toInt()
                    }
                }
            }

            // If the layout has no ZoomImageView with this id, nothing is loaded.
            val view = findViewById<ZoomImageView>(R.id.iv_picture_big) ?: return

            // Both box sides go through ViewUtils.dpToPx, and the path that was measured is the
            // same one handed to the loader.
            GlideLoader.load(loadString).context(activity).resize(
                true,
                ViewUtils.dpToPx(windowColumn.toFloat()).toInt(),
                ViewUtils.dpToPx(windowRow.toFloat()).toInt()
            ).roundedCorners(8).into(view)
        } catch (e: Exception) {
            // Any failure, including one from the measuring call, is only printed, and the dialog
            // stays up without an image.
            e.printStackTrace()
        }
    }

    @SuppressLint("ResourceType")
    private fun setupWindow() {
        // Without a window, the listeners and the image load below are skipped as well.
        if (window == null) {
            return
        }
        val params = this.window?.attributes
        // Any height other than MATCH_PARENT becomes a full-width bottom panel of that height; a
        // null dialogHeight wraps the content.
        if (dialogHeight == null || dialogHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = dialogHeight ?: ViewGroup.LayoutParams.WRAP_CONTENT
            params?.gravity = Gravity.BOTTOM
        } else {
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The full-height case instead docks a panel of fixed width, 352 minus 57 dp, against
            // the right edge.
            params?.width = ViewUtils.dpToPx(352f - 57f).toInt()
            params?.gravity = Gravity.RIGHT
        }
        this.window?.setDimAmount(0f)

        // Edits to params only take effect once the attributes are assigned back to the window.
        this.window?.attributes = params
        this.window?.decorView?.setPadding(0, 0, 0, 0)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // A tap on the picture's frame or on the close text just dismisses the dialog.
        this.findViewById<FrameLayout>(R.id.fl_picture_big)?.setOnClickListener {
            onPictureClicked(it)
        }

        this.findViewById<TextView>(R.id.tv_picture_close)?.setOnClickListener { v ->
            onCloseClicked(v)
        }

        loadPicture(imageUrl)
    }

    private fun onPictureClicked(v: View) {
        this.dismiss()
    }


    private fun onCloseClicked(v: View) {
        this.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupWindow runs after super.onCreate and relies on the content view set in init.
        setupWindow()
    }
}
