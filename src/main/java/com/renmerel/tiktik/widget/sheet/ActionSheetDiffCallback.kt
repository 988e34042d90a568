package com.renmerel.tiktik.widget.sheet

import androidx.recyclerview.widget.DiffUtil

/** Rows are the same when their texts are; unchanged when their highlight is too. */
class ActionSheetDiffCallback : DiffUtil.ItemCallback<ActionSheetData>() {
    override fun areItemsTheSame(oldItem: ActionSheetData, newItem: ActionSheetData) = oldItem.text == newItem.text

    override fun areContentsTheSame(oldItem: ActionSheetData, newItem: ActionSheetData) = oldItem == newItem
}
