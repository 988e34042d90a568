/*
 * Binds one text row of an action sheet, highlights the active row and reports taps by
 * layoutPosition.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.SheetTextItemBinding
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class SheetTextItemHolder(
    private val binding: SheetTextItemBinding,
    val listener: ItemSelectedListener?,
): RecyclerView.ViewHolder(binding.root) {

    private fun onItemClick(it: View?) {
        listener?.onItemSelected(layoutPosition)
    }

    fun bind(data: ActionSheetData) {
        ViewUtils.setText(binding.name, data.text)

        // Both branches set the style and colour, because recycled holders would otherwise keep
        // the emphasis from an earlier active row.
        if (data.active) {
            ViewUtils.emphasize(binding.name)
            binding.name.setTextColor(ViewUtils.getColor(R.color.accent_color))
        } else {
            ViewUtils.reset(binding.name)
            binding.name.setTextColor(ViewUtils.getColor(R.color.second_text_color))
        }

        binding.root.setOnClickListener {
            onItemClick(it)
        }
    }
}
