/*
 * Shows a configurable alert dialog built on a bound layout. The constructor values decide what
 * appears: each text view and button is hidden when its text is null or empty, and is otherwise
 * filled in. The buttons dismiss first when autoDismiss is set, then call their listener. initData
 * also sets the card and title margins for the optional icon. onStart sizes the window from the
 * shorter screen side minus a margin, centred over a transparent background.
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
import com.renmerel.tiktik.databinding.DialogAlertBinding
import com.renmerel.tiktik.util.dp
import com.renmerel.tiktik.util.hide
import com.renmerel.tiktik.util.screenHeight
import com.renmerel.tiktik.util.screenWidth
import com.renmerel.tiktik.util.show

class AlertManager(
    private var title: String? = null,
    private var content: String? = null,
    private var cancelText: String? = null,
    private var confirmText: String? = null,
    private var showClose: Boolean? = false,
    private var confirmCallback: View.OnClickListener? = null,
    private var cancelCallback: View.OnClickListener? = null,
    private var dismissCallback: DialogInterface.OnDismissListener? = null
) : BaseDialogFragment<DialogAlertBinding>() {
    /**
     * showIcon is read only in initData, while autoDismiss is read on each button click, so it can
     * still be changed while the dialog is open.
     */
    var showIcon: Boolean? = false
    var autoDismiss: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DialogAlertBinding.inflate(inflater, container, false)

    override suspend fun initData() {
        // Touching outside never closes the dialog, and the dismiss listener goes on the dialog
        // itself, so it runs whichever way the dialog is dismissed.
        dialog?.run {
            setCanceledOnTouchOutside(false)
            setOnDismissListener(dismissCallback)
        }
        if (title.isNullOrEmpty()) {
            binding.title.hide()
        } else {
            binding.title.show()
            binding.title.text = title
        }
        if (content.isNullOrEmpty()) {
            binding.content.hide()
        } else {
            binding.content.show()
            binding.content.text = content
        }


        if (cancelText.isNullOrEmpty()) {
            binding.cancel.hide()
        } else {
            binding.cancel.show()
            binding.cancel.text = cancelText
            binding.cancel.setOnClickListener {
                // With autoDismiss false, the listener runs while the dialog stays open, leaving
                // the closing to the caller.
                if (autoDismiss)
                    dismiss()
                cancelCallback?.onClick(it)
            }
        }
        if (confirmText.isNullOrEmpty()) {
            binding.confirm.hide()
        } else {
            binding.confirm.show()
            binding.confirm.text = confirmText
            binding.confirm.setOnClickListener {
                if (autoDismiss)
                    dismiss()
                confirmCallback?.onClick(it)
            }
        }

        // With the icon shown, the card moves down 57dp and the title 31dp, and the else branch
        // sets both back to 0. Reassigning layoutParams makes each view lay out again with the new
        // margin.
        if (showIcon == true) {
            binding.icon.show()
            (binding.card.layoutParams as FrameLayout.LayoutParams).let { params ->
                params.topMargin = 57f.dp.toInt()
                binding.card.layoutParams = params
            }
            (binding.title.layoutParams as LinearLayout.LayoutParams).let { params ->
                params.topMargin = 31f.dp.toInt()
                binding.title.layoutParams = params
            }
        } else {
            binding.icon.hide()
            (binding.card.layoutParams as FrameLayout.LayoutParams).let { params ->
                params.topMargin = 0f.dp.toInt()
                binding.card.layoutParams = params
            }
            (binding.title.layoutParams as LinearLayout.LayoutParams).let { params ->
                params.topMargin = 0f.dp.toInt()
                binding.title.layoutParams = params
            }
        }

        if (showClose == true) {
            binding.close.show()
            binding.close.setOnClickListener {
                // The close button still closes after the fragment's state has been saved.
                dismissAllowingStateLoss()
                dismissCallback?.onDismiss(dialog)
            }
        } else {
            binding.close.hide()
        }


    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setWindowAnimations(R.style.DialogAnimation)
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        activity?.let {
            val width = it.screenWidth
            val height = it.screenHeight
            val spacing = 64f.dp.toInt()
            // The width comes from the shorter screen side, so landscape doesn't stretch the
            // dialog. On a 1080×2340 portrait screen at 3x density, 64dp is 192px, so the dialog
            // is 888px wide.
            if (width < height) {
                params?.width = width - spacing
            } else {
                params?.width = height - spacing
            }
            // Writing the attributes back applies the centring and the width together.
            window?.attributes = params
        }
    }
}
