/*
 * A popup that copies a fixed text to the clipboard when its content view is tapped, then closes
 * itself. The constructor inflates the content and styles the window, so a caller only has to show
 * it.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.isicristob.mirror.R

class CopyPopupWindow(private val context: Context, private val text: String) :
    PopupWindow() {
    init {
        initContentView()
        initPopupStyle()
    }

    private fun initContentView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_im_msg_copy, null)
        setContentView(contentView)
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ClickableViewAccessibility")
    private fun initPopupStyle() {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a touch outside the popup close it, and
        // INPUT_METHOD_NOT_NEEDED keeps the keyboard from interacting with it.
        isFocusable = true
        isOutsideTouchable = true
        inputMethodMode = INPUT_METHOD_NOT_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        setBackgroundDrawable(context.resources?.getDrawable(android.R.color.transparent))

        contentView.setOnClickListener { v ->
            copyTextToClipboard(v)
        }
    }

    private fun copyTextToClipboard(
        v: View,
    ) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text is stored as plain text under the label "Label" and replaces the current
        // primary clip.
        val clip = ClipData.newPlainText("Label", text)

        clipboard.setPrimaryClip(clip)
        dismiss()
    }
}
