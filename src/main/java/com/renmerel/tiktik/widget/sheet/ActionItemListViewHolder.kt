/*
 * Binds one text-only action row through setTextOrHide and reports a tap as the row's current
 * layoutPosition; a null listener makes taps do nothing.
 */
package com.renmerel.tiktik.widget.sheet

import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.ActionItemListBinding
import com.renmerel.tiktik.util.ViewUtils

class ActionItemListViewHolder(
    private val binding: ActionItemListBinding,
    private val listener: ActionItemListener?
) : RecyclerView.ViewHolder(binding.root)
{
    fun bind(data: ActionItem) {
        ViewUtils.setTextOrHide(binding.name, data.text)

        binding.root.setOnClickListener {
            listener?.onItemSelected(layoutPosition)
        }
    }
}
