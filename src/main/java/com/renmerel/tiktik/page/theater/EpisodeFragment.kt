/*
 * Lists the episodes of videoItem in a five-column grid and marks the one whose id equals the
 * current episode's. A tap on any other episode goes to episodeChangeListener. The adapter reads
 * videoItem at every bind and keeps no copy of its own. After setVideoItem, or after the current
 * episode changes, a call to refresh is what redraws the grid.
 */
package com.renmerel.tiktik.page.theater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentTheaterListBinding
import com.renmerel.tiktik.databinding.ItemTheaterTextBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.listener.EpisodeChangeListener

/**
 * The owner's episodes tab: the room's episodes, the playing one marked; picking another one
 * plays it for the whole room.
 */
class EpisodeFragment : BaseFragment<FragmentTheaterListBinding>() {
    /**
     * Read live by the adapter; setting it redraws nothing until refresh is called.
     */
    private var videoItem: VideoItem? = null
    private var episodeChangeListener: EpisodeChangeListener? = null
    private val adapter = EpisodeAdapter()

    fun setVideoItem(videoItem: VideoItem?) {
        this.videoItem = videoItem
    }

    fun setEpisodeChangeListener(listener: EpisodeChangeListener) {
        episodeChangeListener = listener
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentTheaterListBinding =
        FragmentTheaterListBinding.inflate(inflater, parent, false)

    override suspend fun loadData() {
        binding.recycler.layoutManager = GridLayoutManager(context, COLUMNS)
        binding.recycler.adapter = adapter
        refresh()
    }

    /** Shows the episodes of the current video item. */
    fun refresh() {
        // Rebinds every cell, which also recomputes which episode is the current one.
        adapter.notifyDataSetChanged()
    }

    private class EpisodeHolder(val binding: ItemTheaterTextBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class EpisodeAdapter : RecyclerView.Adapter<EpisodeHolder>() {
        /**
         * Zero cells when there is no item or no episode list.
         */
        override fun getItemCount(): Int = videoItem?.episodeVo?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeHolder =
            EpisodeHolder(ItemTheaterTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
            val episode: EpisodeVo = videoItem?.episodeVo?.get(position) ?: return
            // The label uses seriesNo, else the 1-based position; for example, the first cell
            // without a seriesNo formats the string with 1.
            holder.binding.text.text = ViewUtils.getString(R.string.episode_number).format(episode.seriesNo ?: position + 1)
            val current = episode.id == videoItem?.currentEpisode?.id
            holder.binding.text.setTextColor(ViewUtils.getColor(if (current) R.color.accent_color else R.color.white))
            holder.binding.text.isSelected = current
            holder.binding.text.setOnClickListener {
                // current is fixed at bind time, so a tap on the playing episode does nothing
                // until a refresh rebinds the cell.
                if (!current) {
                    episodeChangeListener?.onEpisodeChanged(episode)
                }
            }
        }
    }

    companion object {
        private const val COLUMNS = 5
    }
}
