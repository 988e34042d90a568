package com.renmerel.tiktik.widget.sheet

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same row when they show the same user (or, without one, the same text).
 */
class SheetItemDiffCallback : DiffUtil.ItemCallback<ActionItem>() {
    override fun areItemsTheSame(oldItem: ActionItem, newItem: ActionItem): Boolean =
        if (oldItem.userId != null) oldItem.userId == newItem.userId else oldItem.text == newItem.text

    override fun areContentsTheSame(oldItem: ActionItem, newItem: ActionItem): Boolean = oldItem == newItem
}
