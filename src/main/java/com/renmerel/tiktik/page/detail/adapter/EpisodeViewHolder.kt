package com.renmerel.tiktik.page.detail.adapter

import android.view.View
import com.renmerel.tiktik.databinding.EpisodeBinding
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.video.listener.EpisodeChangeListener

/**
 * The episodes row: a title, a "more" button that opens the whole list, and one line of episodes;
 * a tap on an episode goes to [listener].
 */
class EpisodeViewHolder(private val binding: EpisodeBinding, private val listener: EpisodeChangeListener?) :
    BaseViewHolder2(binding) {
    var clickListener: View.OnClickListener? = null
    var moreClickListener: View.OnClickListener? = null
    private var adapter: EpisodeListAdapter? = null

    override fun bind(data: DetailItem, item: VideoItem?) {
        binding.episodeTitle.setOnClickListener(clickListener)
        binding.moreButton.setOnClickListener(moreClickListener)
        val episodes = data.detail.episodeVo
        adapter = EpisodeListAdapter(data.detail.showSetName == true, item?.currentEpisode, listener)
        binding.episodeList.adapter = adapter
        adapter?.submitList(episodes) {
            binding.episodeList.scrollToPosition(maxOf(0, episodes?.indexOf(item?.currentEpisode) ?: 0))
        }
    }

    /** Moves the highlight to [episode]. */
    fun updateSelectedEpisode(episode: EpisodeVo?) {
        adapter?.updateSelectedEpisode(adapter?.selectedEpisode, episode)
    }
}
