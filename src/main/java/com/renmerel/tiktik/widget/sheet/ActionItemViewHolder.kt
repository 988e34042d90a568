/*
 * Binds one invitable action row with an icon, a label and an invite button whose text and colour
 * show whether the item is already invited, and reports taps by layoutPosition.
 */
package com.renmerel.tiktik.widget.sheet

import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.databinding.ActionItemBinding
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class ActionItemViewHolder(
    private val binding: ActionItemBinding,
    private val listener: ActionItemListener?
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: ActionItem) {
        // The icon URL is data.icon with ImageUrls.avatar appended as a plain string.
        ImageLoader.load(binding.icon, data.icon + ImageUrls.avatar)
        ViewUtils.setTextOrHide(binding.name, data.text)
        // Only invite == true counts as invited; false and null both get the invite text in the
        // main colour.
        binding.actionButton.setTextColor(
            ViewUtils.getColor(
                if (data.invite == true) R.color.disabled_text_color
                else R.color.main_text_color
            )
        )
        binding.actionButton.setText(
            ViewUtils.getString(
                if (data.invite == true) R.string.invited
                else R.string.invite
            )
        )

        binding.root.setOnClickListener {
            listener?.onItemSelected(layoutPosition)
        }
    }
}
