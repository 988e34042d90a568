/*
 * Shows a dimmed bottom sheet with a close button; tapping the button or any item only dismisses
 * the dialog.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.CloseSheetBinding
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class CloseSheetDialog : BaseDialogFragment<CloseSheetBinding>(), ActionItemListener {
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CloseSheetBinding {
        return CloseSheetBinding.inflate(inflater, container, false)
    }

    /**
     * The position is ignored; every item just closes the sheet.
     */
    override fun onItemSelected(position: Int) {
        dialog?.dismiss()
    }

    /**
     * Sets a half-black background, bottom gravity and full window width. The height is left as
     * the layout sets it, and the width is only set while attached to an activity.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window

        window?.setBackgroundDrawableResource(R.color.black50)
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        val windowParams = window?.attributes
        windowParams?.gravity = Gravity.BOTTOM

        activity?.let {
            windowParams?.width = ViewUtils.getWindowWidth(it)
        }

        window?.attributes = windowParams
    }

    private fun onCloseClick(it: View?) {
        dialog?.dismiss()
    }

    override suspend fun initData() {
        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }
    }
}
