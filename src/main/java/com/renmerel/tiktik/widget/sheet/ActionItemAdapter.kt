/*
 * Shows ActionItem rows in a RecyclerView, diffing submitted lists with SheetItemDiffCallback and
 * inflating one ActionItemBinding row per holder, each wired to the shared listener.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.renmerel.tiktik.databinding.ActionItemBinding

class ActionItemAdapter(private val listener: ActionItemListener) :
    ListAdapter<ActionItem, ActionItemViewHolder>(SheetItemDiffCallback()) {


    /**
     * Binding is delegated to the holder, which gets the item at this position from the list last
     * submitted.
     */
    override fun onBindViewHolder(holder: ActionItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionItemViewHolder {
        val binding = ActionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActionItemViewHolder(binding, listener)
    }
}
