/*
 * Binds one tag chip per TagResource, highlights the selected tag, forwards taps to
 * tagClickListener and reports a log entry the first time each tag object is bound. tagCount comes
 * from the constructor and decides each chip's edge shape and arrow, so it must match the size of
 * the submitted list; submitting a new list does not recompute it.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.TagItemBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.video.TagResource
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.context.LogContext2
import com.isicristob.mirror.R

class TagAdapter(var tagCount: Int) : ListAdapter<TagResource, TagAdapter.TagViewHolder>(
    TagDiffCallback()
) {

    var tagClickListener: TagClickListener? = null
    interface TagClickListener {
        fun onTagClick(tag: TagResource)
    }
    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val binding = TagItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagViewHolder(binding)
    }

    inner class TagViewHolder(private val binding: TagItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: TagResource) {

            // A single tag, or a count of zero, gets the plain gray background and no arrow.
            if (tagCount <= 1) {
                // 隐藏箭头
                ViewUtils.hide(binding.arrow)

                binding.tagContainer.background = ViewUtils.getDrawable(R.drawable.gray_bg)
            } else {
                // With tagCount 3, positions 0, 1 and 2 get the left, middle and right
                // backgrounds; only position 0 hides the arrow, so every later chip shows one.
                val position = layoutPosition
                if (position == 0) {
                    // 第一项
                    ViewUtils.hide(binding.arrow)
                    binding.tagContainer.background = ViewUtils.getDrawable(R.drawable.gray_bg_l)
                } else if (position == tagCount - 1) {
                    // 最后一项
                    ViewUtils.show(binding.arrow)
                    binding.tagContainer.background = ViewUtils.getDrawable(R.drawable.gray_bg_r)
                } else {
                    // 中间项
                    ViewUtils.show(binding.arrow)
                    binding.tagContainer.background = ViewUtils.getDrawable(R.drawable.gray_bg_color)
                }
            }

            binding.tagName.text = data.contentTagName
            // Selection only changes the text color, and the select flags are set by
            // TagListViewHolder before the list is submitted.
            if(data.select){
                binding.tagName.setTextColor(ViewUtils.getColor(R.color.accent_color))
            }else{
                binding.tagName.setTextColor(ViewUtils.getColor(R.color.main_text_color))
            }
            binding.root.setOnClickListener{
                tagClickListener?.onTagClick(data)
            }
            // logContext is stored on the TagResource itself, so the report happens once per
            // object; rebinding the same tag, even at a new position, skips this block and keeps
            // the first sequence value.
            if (data.logContext == null) {
                data.logContext = LogContext2(
                    id = data.contentId.toString(),
                    name = data.contentTagName,
                    type = if(data.contentCategory != null && data.contentCategory == ContentType.DRAMA.ordinal) "剧集" else "电影",
                    pageName = "详情播放页",
                    modelName = "资源版本",
                    sequence = layoutPosition
                )
                data.logContext?.report()
            }
        }
    }
}
