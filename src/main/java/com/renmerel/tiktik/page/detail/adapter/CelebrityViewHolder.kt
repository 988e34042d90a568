/*
 * Binds the cast row: each bind puts a fresh StarAdapter into celebrityList, built over the
 * detail's starList or over an empty list when that is null. The inner holders then fill one cell
 * per star, in list order.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.databinding.CelebrityBinding
import com.renmerel.tiktik.databinding.CelebrityItemBinding
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.video.StarInfo
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils

/**
 * The cast row: one line of people with their photo, name and role.
 */
class CelebrityViewHolder(private val binding: CelebrityBinding) : BaseViewHolder2(binding) {

    override fun bind(data: DetailItem, item: VideoItem?) {
        binding.celebrityList.adapter = StarAdapter(data.detail.starList ?: listOf())
    }

    private class StarAdapter(private val stars: List<StarInfo>) : RecyclerView.Adapter<StarHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            StarHolder(CelebrityItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * The avatar address is the star's imgUrl with ImageUrls.avatar() appended. The name is
         * always set, even when it is null.
         */
        override fun onBindViewHolder(holder: StarHolder, position: Int) {
            val star = stars[position]
            ImageLoader.loadAvatar(holder.binding.avatar, star.imgUrl + ImageUrls.avatar())
            holder.binding.name.text = star.name
            ViewUtils.setTextOrHide(holder.binding.role, star.role)
        }

        /**
         * The list is fixed when the adapter is built; it is never updated, only replaced by the
         * next bind.
         */
        override fun getItemCount() = stars.size
    }

    /**
     * Holds only the cell's binding.
     */
    private class StarHolder(val binding: CelebrityItemBinding) : RecyclerView.ViewHolder(binding.root)
}
