/*
 * Decides how DetailAdapter's list diff matches old and new detail rows.
 */
package com.renmerel.tiktik.page.detail.adapter

import androidx.recyclerview.widget.DiffUtil
import com.renmerel.tiktik.models.DetailItem

class DetailDiffCallback : DiffUtil.ItemCallback<DetailItem>() {
    override fun areItemsTheSame(oldItem: DetailItem, newItem: DetailItem): Boolean {
        // Every pair counts as distinct, so DiffUtil never reaches areContentsTheSame.
        return false
    }

    override fun areContentsTheSame(oldItem: DetailItem, newItem: DetailItem): Boolean {
        return oldItem == newItem
    }
}
