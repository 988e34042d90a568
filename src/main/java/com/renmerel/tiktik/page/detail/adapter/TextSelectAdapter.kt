/*
 * Shows a row of text options with one highlighted by index. The adapter keeps selectedPosition
 * itself, and each bind compares the holder's layoutPosition to it to choose the colour and the
 * goneRight or showRight state. Taps on other rows only report the position to the listener; the
 * highlight moves once the caller calls setSelectedPosition.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.TextItemBinding
import com.renmerel.tiktik.util.colorOf
import com.renmerel.tiktik.util.goneRight
import com.renmerel.tiktik.util.showRight
import com.renmerel.tiktik.video.listener.EpisodeSelectListener
import com.isicristob.mirror.R

/**
 * selectedPosition defaults to 0, so the first option is highlighted until told otherwise.
 */
class TextSelectAdapter(
    private var selectedPosition: Int = 0,
    private val listener: EpisodeSelectListener?,
    private val unselectedTextColor: Int = colorOf(R.color.long_text_color),
    private val selectedTextColor: Int = colorOf(R.color.main_text_color)
) :
    ListAdapter<String, TextSelectAdapter.TextItemViewHolder>(TextSelectDiffCallback()) {

    fun getSelectedPosition(): Int = selectedPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder {
        val binding = TextItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TextItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TextItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
    fun setSelectedPosition(pos: Int) {
        // The old row is notified before the index changes and the new one after; both rebind
        // later against the new value, so the old row loses its highlight.
        notifyItemChanged(selectedPosition)
        selectedPosition = pos
        notifyItemChanged(selectedPosition)
    }

    inner class TextItemViewHolder(
        private val binding: TextItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        fun bind(data: String) {
            // 设置数据
            binding.apply {
                text.text = data
                
                // 设置选中状态
                if (layoutPosition == selectedPosition) {
                    text.goneRight()
                } else {
                    text.showRight()
                }
                
                // 设置文本颜色
                text.setTextColor(
                    if (layoutPosition == selectedPosition) {
                        selectedTextColor
                    } else {
                        unselectedTextColor
                    }
                )
                
                // 设置点击监听
                text.setOnClickListener {
                    // Tapping the selected row does nothing, so the listener only hears real
                    // changes.
                    if (layoutPosition != selectedPosition) {
                        listener?.onPositionSelected(layoutPosition)
                    }
                }
            }
        }
    }
}
