/*
 * Provides a configurable message dialog whose title, content, cancel, confirm and close parts
 * each appear only when supplied. onStart sizes the window, initData fills and wires the views,
 * and the click handlers decide between closing and calling the caller's listeners. setShowIcon
 * must be called before initData runs to take effect, while dismissAllowed is read at click time
 * and can change whenever the dialog is open.
 */
package com.renmerel.tiktik.widget

import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.DialogMessageBinding
import com.renmerel.tiktik.util.ViewUtils

class MessageDialog(
    private var title: String? = null,
    private var content: String? = null,
    private var cancelText: String? = null,
    private var confirmText: String? = null,
    private var showClose: Boolean? = false,
    private var confirmListener: View.OnClickListener? = null,
    private var cancelListener: View.OnClickListener? = null,
    private var dismissListener: DialogInterface.OnDismissListener? = null,
) : BaseDialogFragment<DialogMessageBinding>() {

    // 是否显示icon
    private var showIcon: Boolean? = false

    // 点击dialog的按钮后是否消失，默认消失
    private var dismissAllowed: Boolean = true;

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        group: ViewGroup?
    ): DialogMessageBinding = DialogMessageBinding.inflate(layoutInflater, group, false)

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.DialogAnimation)
        }

        // Only the width is set here, and only while attached to an activity. For example, a
        // 1080x2340 px window at density 3 gives 1080 - 192 = 888 px, and rotating it to 2340x1080
        // gives the same 888.
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        activity?.let {
            val ww = ViewUtils.getWindowWidth(it)
            val wh = ViewUtils.getWindowHeight(it)
            val margin = ViewUtils.dp2px(64F).toInt()
            if (ww < wh) {
                layoutParams?.width = ww - margin
            } else {
                layoutParams?.width = wh - margin
            }
            window?.attributes = layoutParams
        }

    }

    override suspend fun initData() {
        // Touches outside the dialog never close it, so it ends only through a button, the close
        // icon or code.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnDismissListener(dismissListener)
        // A null or empty string hides the matching view, so passing "" works like leaving the
        // argument out; a hidden button also gets no click listener.
        if (title.isNullOrEmpty()) {
            ViewUtils.hide(binding.title)
        } else {
            ViewUtils.show(binding.title)
            binding.title.text = title
        }
        if (content.isNullOrEmpty()) {
            ViewUtils.hide(binding.content)
        } else {
            ViewUtils.show(binding.content)
            binding.content.text = content
        }
        if (cancelText.isNullOrEmpty()) {
            ViewUtils.hide(binding.cancel)
        } else {
            ViewUtils.show(binding.cancel)
            binding.cancel.text = cancelText
            binding.cancel.setOnClickListener { onCancelClick(this, it) }
        }
        if (confirmText.isNullOrEmpty()) {
            ViewUtils.hide(binding.confirm)
        } else {

            ViewUtils.show(binding.confirm)
            binding.confirm.text = confirmText
            binding.confirm.setOnClickListener { onConfirmClick(this, it) }
        }

        // Each branch writes both margins. The result does not depend on the margins set in the
        // layout, and these casts need the container to sit in a FrameLayout and the title in a
        // LinearLayout. A null showIcon counts as false.
        if (showIcon == true) {
            ViewUtils.show(binding.icon)
            var lpf = binding.container.layoutParams as FrameLayout.LayoutParams
            lpf.topMargin = ViewUtils.dp2px(57f).toInt()
            binding.container.layoutParams = lpf
            var lpl = binding.title.layoutParams as LinearLayout.LayoutParams
            lpl.topMargin = ViewUtils.dp2px(31f).toInt()
            binding.title.layoutParams = lpl
        } else {
            ViewUtils.hide(binding.icon)
            var lpf = binding.container.layoutParams as FrameLayout.LayoutParams
            lpf.topMargin = ViewUtils.dp2px(0f).toInt()
            binding.container.layoutParams = lpf
            var lpl = binding.title.layoutParams as LinearLayout.LayoutParams
            lpl.topMargin = ViewUtils.dp2px(0f).toInt()
            binding.title.layoutParams = lpl
        }
        // A null showClose counts as false, the same as the default.
        if (showClose == true) {
            ViewUtils.show(binding.close)
            binding.close.setOnClickListener { onCloseClick(this, it) }
        } else {
            ViewUtils.hide(binding.close)
        }
    }

    /**
     * 获取点击dialog的按钮后是否消失
     */
    fun isDismissAllowed(): Boolean {
        return dismissAllowed
    }

    /**
     * 获取是否显示icon
     */
    fun getShowIcon(): Boolean? {
        return showIcon
    }

    /**
     * 设置点击dialog的按钮后是否消失
     */
    fun setDismissAllowed(dismissAllowed: Boolean) {
        this.dismissAllowed = dismissAllowed
    }

    /**
     * 设置是否显示icon
     */
    fun setShowIcon(showIcon: Boolean?) {
        this.showIcon = showIcon
    }

    /**
     * With dismissAllowed false, the dialog stays open and only the listener runs. Otherwise the
     * dialog is dismissed first and the listener is called after.
     */
    private fun onCancelClick(messageDialog: MessageDialog, view: View) {
        if (messageDialog.isDismissAllowed()) {
            messageDialog.dismiss()
        }
        messageDialog.cancelListener?.onClick(view)
    }

    private fun onConfirmClick(messageDialog: MessageDialog, view: View) {
        if (messageDialog.isDismissAllowed()) {
            messageDialog.dismiss()
        }
        messageDialog.confirmListener?.onClick(view)
    }

    /**
     * The close icon ignores dismissAllowed and always closes without a state check. It then calls
     * dismissListener itself with the dialog, which may be null at that point.
     */
    private fun onCloseClick(messageDialog: MessageDialog, view: View) {
        messageDialog.dismissAllowingStateLoss()
        messageDialog.dismissListener?.onDismiss(messageDialog.dialog)
    }

}
