package com.renmerel.tiktik.widget.sheet

import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.ActionItemBinding
import com.renmerel.tiktik.util.ViewUtils

class ActionViewHolder(
    private val binding: ActionItemBinding,
    private var listener: ActionItemListener?
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The click listener is set on every bind. It reads layoutPosition at click time, so the index
     * stays correct after rows move.
     */
    fun bind(data: ActionItem) {
        binding.icon.text = data.icon
        binding.name.apply {
            ViewUtils.setTextOrGone(this, data.text)
        }
        binding.root.apply {
            setOnClickListener {
                listener?.onActionSelected(layoutPosition)
            }
        }
    }
}
