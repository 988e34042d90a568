/*
 * Diffs strings by value, so an equal string counts as the same item and as unchanged.
 */
package com.renmerel.tiktik.page.detail.adapter

import androidx.recyclerview.widget.DiffUtil

class TextSelectDiffCallback : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

    override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
}
