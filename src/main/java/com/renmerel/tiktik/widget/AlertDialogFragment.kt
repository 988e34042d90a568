/*
 * Builds a centered alert dialog whose title, message and up to three buttons appear only when
 * their text is non-empty. initData fills the views from the constructor values and wires each
 * shown button to a private handler that runs the caller's listener and then dismisses. onStart
 * then makes the window background transparent, applies the animation style and sizes the width
 * from the shorter screen side.
 */
package com.renmerel.tiktik.widget

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.AlertDialogBinding
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class AlertDialogFragment(
    private var title: String? = null,
    private var content: String? = null,
    private var cancelText: String? = null,
    private var firstText: String? = null,
    private var secondText: String? = null,
    private var firstClickListener: View.OnClickListener? = null,
    private var secondClickListener: View.OnClickListener? = null,
    private var cancelClickListener: View.OnClickListener? = null,
) : BaseDialogFragment<AlertDialogBinding>() {

    /**
     * Each of the five texts decides its own view independently. Click handlers are attached only
     * to buttons that receive text, so a hidden button never gets a handler from this method.
     */
    override suspend fun initData() {
        // Outside taps do not close the dialog; the button handlers below dismiss it.
        dialog?.setCanceledOnTouchOutside(false)

        if (title.isNullOrEmpty()) {
            ViewUtils.gone(binding.title)
        } else {
            ViewUtils.visible(binding.title)
            binding.title.text = title
        }

        if (content.isNullOrEmpty()) {
            ViewUtils.gone(binding.content)
        } else {
            ViewUtils.visible(binding.content)
            binding.content.text = content
        }

        if (cancelText.isNullOrEmpty()) {
            ViewUtils.gone(binding.cancel)
        } else {
            ViewUtils.visible(binding.cancel)
            binding.cancel.text = cancelText
            binding.cancel.setOnClickListener {
                onCancelClick(it)
            }
        }

        if (firstText.isNullOrEmpty()) {
            ViewUtils.gone(binding.firstBtn)
        } else {
            ViewUtils.visible(binding.firstBtn)
            binding.firstBtn.text = firstText
            binding.firstBtn.setOnClickListener {
                onFirstClick(it)
            }
        }

        if (secondText.isNullOrEmpty()) {
            ViewUtils.gone(binding.secondBtn)
        } else {
            ViewUtils.visible(binding.secondBtn)
            binding.secondBtn.text = secondText
            binding.secondBtn.setOnClickListener {
                onSecondClick(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setWindowAnimations(R.style.DialogAnimation)
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        // Sizing runs only while an activity is attached; otherwise the window keeps its default
        // width.
        activity?.apply {
            val screenWidth = ViewUtils.getScreenWidth(this)
            val screenHeight = ViewUtils.getScreenHeight(this)
            val margin = ViewUtils.dp2px(64f).toInt()
            // Width comes from the shorter side minus the margin. For example, with a 168 px
            // margin, a 1080x2340 portrait screen gives 1080 - 168 = 912, and the same screen in
            // landscape (2340x1080) uses the height, also giving 912.
            if (screenWidth < screenHeight) {
                layoutParams?.width = screenWidth - margin
            } else {
                layoutParams?.width = screenHeight - margin
            }
            // The changed attributes are written back so the window picks up the new gravity and
            // width.
            window?.setAttributes(layoutParams)
        }
    }

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
    ): AlertDialogBinding {
        return AlertDialogBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * The caller's listener runs first, and the dialog is dismissed even when no listener was
     * given.
     */
    private fun onCancelClick(view: View?) {
        cancelClickListener?.onClick(view)
        dismiss()
    }

    private fun onFirstClick(view: View?) {
        firstClickListener?.onClick(view)
        dismiss()
    }

    private fun onSecondClick(view: View?) {
        secondClickListener?.onClick(view)
        dismiss()
    }
}
