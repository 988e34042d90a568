/*
 * Writes one ActionItem into its row views: the icon glyph goes straight into a text view and the
 * label goes through ViewUtils.setTextOrHide. A row tap is forwarded to the listener as the row's
 * position.
 */
package com.renmerel.tiktik.widget.sheet

import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.ActionIconItemBinding
import com.renmerel.tiktik.util.ViewUtils

class ActionViewHolder(
    private val binding: ActionIconItemBinding,
    private var listener: ActionItemListener?
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: ActionItem) {
        binding.icon.text = data.icon
        binding.name.apply {
            ViewUtils.setTextOrHide(this, data.text)
        }
        binding.root.apply {
            setOnClickListener {
                // layoutPosition is read when the tap happens, not at bind time, so the index
                // matches the row's current place; with a null listener a tap does nothing.
                listener?.onItemSelected(layoutPosition)
            }
        }
    }
}
