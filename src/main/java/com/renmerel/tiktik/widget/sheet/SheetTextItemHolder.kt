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
        // layoutPosition is read at click time, so it reflects the row's current place.
        listener?.onItemSelected(layoutPosition)
    }

    fun bind(data: ActionSheetData) {
        ViewUtils.x(binding.name, data.text)

        // Both branches set style and color, so a recycled row never keeps the previous item's
        // state.
        if (data.isActive) {
            ViewUtils.a(binding.name)
            binding.name.setTextColor(ViewUtils.f(R.color.accent_color))
        } else {
            ViewUtils.q(binding.name)
            binding.name.setTextColor(ViewUtils.f(R.color.second_text_color))
        }

        binding.root.setOnClickListener {
            onItemClick(it)
        }
    }
}
