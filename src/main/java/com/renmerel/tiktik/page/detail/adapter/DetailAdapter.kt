/*
 * Drives the detail screen's list from DetailItem entries, where each entry's type ordinal picks
 * its row layout. getItemViewType returns that ordinal, and onCreateViewHolder turns it into a
 * holder from a fresh ViewHolderFactory, wiring in the listener fields the adapter holds at that
 * moment. onBindViewHolder passes each item with the view model's current video. Listener fields
 * are read only when a holder is created, so they must be assigned before rows appear; reassigning
 * them later leaves existing holders unchanged.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.viewmodels.DetailViewModel

/**
 * viewModel may be null, and then every holder is bound with a null current video.
 */
class DetailAdapter(private val viewModel: DetailViewModel?,private val sourceName: String?) :
    ListAdapter<DetailItem, BaseViewHolder2>(DetailDiffCallback()) {
    var infoClickListener: View.OnClickListener? = null

    var iconsClickListener: View.OnClickListener? = null

    var episodeClickListener: View.OnClickListener? = null

    var actionCallback: ActionCallback? = null

    var togetherCallback: PositionClickListener? = null

    /**
     * Points at the most recently created episode holder, and only onCreateViewHolder can update
     * it.
     */
    var episodeHolder: EpisodeViewHolder? = null
        private set

    var episodeMoreClickListener: View.OnClickListener? = null

    var videoListener: EpisodeChangeListener? = null

    var recommendsListener: RecommendsVH.RecommendsClickListener? = null

    var seriesListener : SeriesAdapter.SeriesClickListener? = null

    var tagListener: TagAdapter.TagClickListener? = null
    override fun onBindViewHolder(holder: BaseViewHolder2, position: Int) {
        val detailItem = getItem(position)
        holder.bind(detailItem, viewModel?.currentVideo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2 {
        val factory = ViewHolderFactory(parent)
        return when (viewType) {
            DetailItemType.TITLE.ordinal -> {
                factory.createTitleHolder()
            }
            DetailItemType.TOGETHER.ordinal -> {
                factory.createTogetherHolder(actionCallback, togetherCallback)
            }
            DetailItemType.INFO.ordinal -> {
                factory.createInfoHolder(infoClickListener)
            }
            DetailItemType.ICONS.ordinal -> {
                factory.createIconsHolder(iconsClickListener, actionCallback,sourceName)
            }
            DetailItemType.EPISODE.ordinal -> {
                val holder = factory.createEpisodeHolder(episodeClickListener, episodeMoreClickListener, videoListener)
                // The factory returns the base type, so the cast recovers the concrete holder for
                // outside code that reads episodeHolder.
                episodeHolder = holder as EpisodeViewHolder
                holder
            }
            DetailItemType.TAG.ordinal ->{
                factory.createTagHolder(tagListener)
            }
            DetailItemType.CELEBRITY.ordinal -> {
                factory.createCelebrityHolder()
            }
            DetailItemType.SERIES.ordinal -> {
                factory.createSeriesHolder(seriesListener)
            }
            DetailItemType.LIKE.ordinal -> {
                factory.createLikeHolder()
            }
            DetailItemType.RECOMMENDS.ordinal -> {
                factory.createRecommendsHolder(recommendsListener)
            }
            else -> { factory.createRecommendsHolder(recommendsListener)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This ordinal arrives as viewType in onCreateViewHolder, so the when branches there must
        // stay in step with DetailItemType; an unmatched ordinal falls back to a recommends
        // holder.
        return getItem(position).type.ordinal
    }

}
