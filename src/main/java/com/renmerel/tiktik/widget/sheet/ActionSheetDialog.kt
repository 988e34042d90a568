/*
 * Bottom action sheet listing the given ActionItems and a cancel button. Picking a row forwards
 * the position to the optional ItemSelectedListener and then closes the dialog. onStart restyles
 * the window each time it starts: transparent background, sheet animation, pinned to the bottom at
 * full screen width.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.ActionSheetBinding
import com.renmerel.tiktik.util.ViewUtils

class ActionSheetDialog(val items:List<ActionItem>?,private val listener:ItemSelectedListener?) :
    BaseDialogFragment<ActionSheetBinding>(),ActionItemListener {

    /**
     * The dialog passes itself as the row listener, so row taps come back through onItemSelected.
     */
    private val adapter = ActionItemAdapter(this)

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ActionSheetBinding {
        return ActionSheetBinding.inflate(inflater, container, false)
    }

    /**
     * The outer listener is called before dismissal, so it still runs while the dialog is showing.
     */
    override fun onItemSelected(position: Int) {
        listener?.onItemSelected(position)
        dialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // If there is no dialog or window yet, nothing is restyled.
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.color.transparent)
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        val layoutParams = window.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        activity?.let {
            if (layoutParams != null) {
                // Width is set only when both the activity and the layout params exist; otherwise
                // only gravity changes.
                layoutParams.width = ViewUtils.screenWidth(it)
            }
        }
        window.attributes = layoutParams
    }

    override suspend fun initData() {
        binding.cancel.setOnClickListener(::onCancelClick)
        binding.recyclerView.adapter = adapter
        // A null items list is passed straight through, which ListAdapter shows as an empty list.
        adapter.submitList(items)
    }

    private fun onCancelClick(view: View) {
        dialog?.dismiss()
    }
}
