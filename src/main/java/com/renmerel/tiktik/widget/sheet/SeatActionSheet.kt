/*
 * Shows a bottom sheet with three fixed seat actions through ActionListAdapter. A tap forwards the
 * row index to the outer listener and then closes the sheet. The rows are built once, when
 * initData runs.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.ActionSheetBinding
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class SeatActionSheet(
    private var listener: ItemSelectedListener?
) : BaseDialogFragment<ActionSheetBinding>(), ActionItemListener {
    private val adapter = ActionListAdapter(this)
    private val items  = ArrayList<ActionItem>()

    private fun buildSeatActions(){
            // This order fixes the indices the listener receives: 0 remove, 1 remove lock, 2 info.
            // The icons are glyph strings that the row shows as text.
            items.add(ActionItem("\ue6c0", ViewUtils.getString(R.string.remove)))
            items.add(ActionItem("\ue651", ViewUtils.getString(R.string.remove_lock)))
            items.add(ActionItem("\ue6e0", ViewUtils.getString(R.string.info)))

    }


    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ActionSheetBinding {
        return ActionSheetBinding.inflate(inflater, container, false)
    }

    override fun onItemSelected(position: Int) {
        // The listener is notified before the dismiss, with the same index the row reported and no
        // remapping.
        listener?.onItemSelected(position)
        dialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val windowParams = window?.attributes

        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)

        windowParams?.gravity = Gravity.BOTTOM
        activity?.let {
            // The window is set to the full screen width for the bottom-anchored sheet; this step
            // is skipped when the sheet is not attached to an activity.
            windowParams?.width = ViewUtils.screenWidth(it)
        }
        window?.attributes = windowParams
    }

    override suspend fun initData() {
        // The rows are appended, not replaced, so this must run only once per instance or they
        // would repeat.
        buildSeatActions()
        binding.cancel.setOnClickListener {
            dialog?.dismiss()
        }
        binding.recyclerView.setAdapter(adapter)
        adapter.submitList(items)
    }
}
