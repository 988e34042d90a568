/*
 * Same adapter pattern as ActionItemAdapter, but rows are inflated from ActionItemListBinding into
 * ActionItemListViewHolder, with the same diff callback and listener shared by every row.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.renmerel.tiktik.databinding.ActionItemListBinding

class ActionItemListAdapter(private val listener: ActionItemListener) :
    ListAdapter<ActionItem, ActionItemListViewHolder>(SheetItemDiffCallback()) {


    override fun onBindViewHolder(holder: ActionItemListViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The row is inflated against the parent but not attached, because RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionItemListViewHolder {
        val binding = ActionItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActionItemListViewHolder(binding, listener)
    }
}
