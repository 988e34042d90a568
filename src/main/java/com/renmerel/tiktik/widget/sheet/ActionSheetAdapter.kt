/*
 * Turns a list of ActionSheetData into rows, with change detection done by
 * ActionSheetDiffCallback. Each view holder gets the shared selection callback when it is created
 * and is bound to the item at its position.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.renmerel.tiktik.databinding.ItemActionSheetBinding

class ActionSheetAdapter(
	private val callback: ItemSelectedListener
) : ListAdapter<ActionSheetData, ActionSheetViewHolder>(ActionSheetDiffCallback()) {


	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionSheetViewHolder {
		// attachToParent is false because the RecyclerView attaches the row view itself.
		val binding = ItemActionSheetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return ActionSheetViewHolder(binding, callback)
	}

	override fun onBindViewHolder(holder: ActionSheetViewHolder, position: Int) {
		val literal = getItem(position)
		holder.bind(literal)
	}

}
