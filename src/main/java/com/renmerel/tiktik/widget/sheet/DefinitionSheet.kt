/*
 * Builds one centred 48 dp text row per item when its data is set up. It places the dialog window
 * at the bottom of the screen once the dialog starts. A tap on a row reports that row's index in
 * items and dismisses the sheet, and Cancel only dismisses it.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.DefinitionSheetBinding
import com.renmerel.tiktik.util.ViewUtils

/**
 * Bottom sheet listing definitions; the active one is in the accent colour when [markActive].
 * Picking a row tells [listener] its position and closes the sheet.
 */
class DefinitionSheet(
    private val items: ArrayList<ActionSheetData>,
    private val markActive: Boolean,
    private val listener: ItemSelectedListener?
) : BaseDialogFragment<DefinitionSheetBinding>() {

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DefinitionSheetBinding.inflate(inflater, container, false)

    override fun onStart() {
        super.onStart()
        // There is no window to style until the dialog exists, so nothing is done without one.
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.color.transparent)
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        window.setGravity(Gravity.BOTTOM)
        // The sheet spans the full width and is only as tall as its rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override suspend fun initData() {
        binding.cancel.setOnClickListener { dismiss() }
        items.forEachIndexed { position, item ->
            val row = TextView(requireContext())
            row.text = item.text
            row.gravity = Gravity.CENTER
            // A row is highlighted only when markActive and the item's own active flag are both
            // true.
            row.setTextColor(ViewUtils.getColor(if (markActive && item.active) R.color.accent_color else R.color.main_text_color))
            row.setOnClickListener {
                // The position is the item's index in items, and a null listener still lets the
                // tap close the sheet.
                listener?.onItemSelected(position)
                dismiss()
            }
            binding.itemList.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(48f).toInt()))
        }
    }
}
