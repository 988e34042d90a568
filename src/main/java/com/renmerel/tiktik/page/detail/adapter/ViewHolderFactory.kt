/*
 * Builds each kind of detail-row holder for one parent RecyclerView. Each method inflates its
 * binding with the parent's context and attachToParent false, which leaves attaching the view to
 * RecyclerView. It wraps the binding in the matching holder, assigns the given listeners and
 * returns the holder as BaseViewHolder2, so DetailAdapter can handle every row through one type.
 * Listeners are copied at creation, so a null passed here stays null on that holder.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.CelebrityBinding
import com.renmerel.tiktik.databinding.DetailIconsBinding
import com.renmerel.tiktik.databinding.DetailInfoBinding
import com.renmerel.tiktik.databinding.DetailLikeBinding
import com.renmerel.tiktik.databinding.EpisodeBinding
import com.renmerel.tiktik.databinding.ItemDetailRecommendsBinding
import com.renmerel.tiktik.databinding.SeriesBinding
import com.renmerel.tiktik.databinding.TagListBinding
import com.renmerel.tiktik.databinding.TitleBinding
import com.renmerel.tiktik.databinding.TogetherBinding
import com.renmerel.tiktik.video.listener.EpisodeChangeListener

/**
 * ViewHolder的工厂类
 */
class ViewHolderFactory(private val parent: ViewGroup) {

    // title
    fun createTitleHolder(): BaseViewHolder2 {
        val binding = TitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TitleViewHolder(binding)
    }
    // together
    fun createTogetherHolder(roomClickListener: ActionCallback?, positionClickListener: PositionClickListener?): BaseViewHolder2 {
        val binding = TogetherBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = TogetherViewHolder(binding)
        // These two listeners are assigned after construction, so the holder sees them only from
        // this point on.
        viewHolder.roomClickListener = roomClickListener
        viewHolder.positionClickListener = positionClickListener
        return viewHolder
    }
    // info
    fun createInfoHolder(clickListener: View.OnClickListener?): BaseViewHolder2 {
        val binding = DetailInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The info holder keeps its single click listener in its listener field.
        val viewHolder = InfoViewHolder(binding)
        viewHolder.listener = clickListener
        return viewHolder
    }
    // icons
    fun createIconsHolder(downloadClickListener: View.OnClickListener?, listener: ActionCallback?,sourceName: String?): BaseViewHolder2 {
        val binding = DetailIconsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // sourceName goes in through the constructor, unlike the two listeners assigned below.
        val viewHolder = IconsViewHolder(binding,sourceName)
        viewHolder.downloadClickListener = downloadClickListener
        viewHolder.listener = listener
        return viewHolder
    }
    // episode
    fun createEpisodeHolder(clickListener: View.OnClickListener?,moreClickListener: View.OnClickListener?,videoListener: EpisodeChangeListener?): BaseViewHolder2 {
        val binding = EpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // videoListener goes in through the constructor, while both click listeners are set
        // afterwards.
        val viewHolder = EpisodeViewHolder(binding,videoListener)
        viewHolder.clickListener = clickListener
        viewHolder.moreClickListener = moreClickListener
        return viewHolder
    }
    // tag
    fun createTagHolder(tagClickListener: TagAdapter.TagClickListener?) : BaseViewHolder2{
        val binding = TagListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The tag listener must be set here, before the first bind, because TagListViewHolder
        // hands it to its TagAdapter only when that adapter is created.
        val viewHolder = TagListViewHolder(binding)
        viewHolder.tagClickListener = tagClickListener
        return viewHolder
    }
    // celebrity
    fun createCelebrityHolder(): BaseViewHolder2 {
        val binding = CelebrityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // No listeners are passed, so this holder gets nothing from the adapter beyond its bind
        // data.
        return CelebrityViewHolder(binding)
    }
    // series
    fun createSeriesHolder(listener: SeriesAdapter.SeriesClickListener?): BaseViewHolder2 {
        val binding = SeriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The series listener is assigned after construction, like most listeners in this factory.
        val viewHolder = SeriesViewHolder(binding)
        viewHolder.listener = listener
        return viewHolder
    }
    // like
    fun createLikeHolder(): BaseViewHolder2 {
        val binding = DetailLikeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Like the celebrity holder, this one is built without listeners.
        return LikeViewHolder(binding)
    }
    // recommends
    fun createRecommendsHolder(listener: RecommendsVH.RecommendsClickListener?): BaseViewHolder2 {
        val binding = ItemDetailRecommendsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = RecommendsVH(binding)
        // This method also serves DetailAdapter's fallback for view types that match no branch.
        viewHolder.recommendsClick = listener
        return viewHolder
    }

}
