/*
 * Feeds ActionItem rows into a RecyclerView as a ListAdapter, so submitted lists are diffed with
 * SheetItemDiffCallback. Every view holder gets the same listener, which lets a tapped row report
 * its position back to the sheet that owns the adapter.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.renmerel.tiktik.databinding.ActionIconItemBinding

class ActionListAdapter(
    private val listener: ActionItemListener?
) : ListAdapter<ActionItem, ActionViewHolder>(SheetItemDiffCallback()) {
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        return ActionViewHolder(ActionIconItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false),
            listener
        )
    }
}
