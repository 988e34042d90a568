/*
 * Hosts the nested tag list in a detail row. On the first bind it creates its TagAdapter, marks
 * which tag matches the shown content and scrolls to that tag.
 */
package com.renmerel.tiktik.page.detail.adapter

import com.renmerel.tiktik.databinding.TagListBinding
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem

class TagListViewHolder(private val tagBinding: TagListBinding) : BaseViewHolder2(tagBinding) {

    private var tagAdapter: TagAdapter? = null
    
    var tagClickListener: TagAdapter.TagClickListener? = null

    //设置选中项 将当前列表定位到选中的index项
    private fun scrollToSelected(select: Int){
        tagBinding.tagList.scrollToPosition(select)
    }

    override fun bind(data: DetailItem, item: VideoItem?) {

        // Only the first bind builds and fills the list; later binds leave it as it was first
        // submitted.
        if(tagAdapter == null){
            tagAdapter = TagAdapter(data.detail.contentTagResourceList?.size ?: 0)
            tagAdapter?.tagClickListener = tagClickListener
            tagBinding.tagList.adapter = tagAdapter
            // Stays 0 when no tag matches the detail id; if several tags match, the last matching
            // index wins.
            var select = 0
            data.detail.contentTagResourceList?.forEachIndexed { index, tagResource ->
                if(tagResource.contentId == data.detail.id){
                    select = index
                    tagResource.select = true
                }else{
                    tagResource.select = false
                }
            }
            // The scroll runs in the commit callback, after the list has been applied, so the
            // target position exists.
            tagAdapter?.submitList(data.detail.contentTagResourceList){
                scrollToSelected(select)
            }
        }
    }
}
