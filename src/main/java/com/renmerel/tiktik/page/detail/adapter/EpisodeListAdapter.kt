/*
 * Shows an episode picker in one of two layouts fixed by isLongStyle, highlighting the episode
 * whose id matches selectedEpisode. Unlike the download variant, colours and backgrounds come
 * straight from resources and every click is forwarded to the listener regardless of state.
 * Callers read the current selection through selectedEpisode but may change it only via
 * updateSelectedEpisode, which stores the new value and then asks both the old and new rows to
 * rebind.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.renmerel.tiktik.databinding.LongEpisodeBinding
import com.renmerel.tiktik.databinding.SortEpisodeBinding
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.util.colorOf
import com.renmerel.tiktik.util.goneRight
import com.renmerel.tiktik.util.showRight
import com.renmerel.tiktik.util.text
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.isicristob.mirror.R

class EpisodeListAdapter(
    private var isLongStyle: Boolean,
    selectedEpisode: EpisodeVo?,
    private val listener: EpisodeChangeListener?,
) :
    ListAdapter<EpisodeVo, EpisodeItemViewHolder>(EpisodeDiffCallback()) {
    /**
     * Public for reading and private for writing, so the highlight cannot change without the
     * matching row notifications.
     */
    var selectedEpisode: EpisodeVo? = selectedEpisode
        private set

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): EpisodeItemViewHolder {
        // viewType is not consulted; one adapter instance produces only one layout.
        return if (isLongStyle) {
            // 创建绑定对象
            val binding = LongEpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LongEpisodeViewHolder(binding)
        } else {
            val binding = SortEpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SortEpisodeViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: EpisodeItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private fun SortEpisodeBinding.bindSortEpisode(data: EpisodeVo) {
        // Short tiles show only the series number and ignore the name.
        name.text(data.seriesNo.toString())
        
        if (data.id == selectedEpisode?.id) {
            name.setTextColor(colorOf(R.color.accent_color))
            name.goneRight()
            background.setBackgroundResource(R.drawable.accent_bg)
        } else {
            name.setTextColor(colorOf(R.color.main_text_color))
            name.showRight()
            background.setBackgroundResource(R.drawable.gray_bg)
        }
        
        // Clicking the already selected episode still calls the listener; repeats are left for it
        // to handle.
        root.setOnClickListener {
            listener?.onEpisodeChanged(data)
        }
    }

    private fun LongEpisodeBinding.bindLongEpisode(data: EpisodeVo) {
        // When name is null or empty the series number stands in, and 1 if that is also null.
        if (data.name.isNullOrEmpty()) {
            name.text((data.seriesNo ?: 1).toString())
        } else {
            name.text(data.name)
        }
        
        if (data.id == selectedEpisode?.id) {
            name.setTextColor(colorOf(R.color.accent_color))
            name.goneRight()
            background.setBackgroundResource(R.drawable.accent_bg)
        } else {
            name.setTextColor(colorOf(R.color.main_text_color))
            name.showRight()
            background.setBackgroundResource(R.drawable.gray_bg)
        }
        
        root.setOnClickListener {
            listener?.onEpisodeChanged(data)
        }
    }

    inner class SortEpisodeViewHolder(
        private val binding: SortEpisodeBinding
    ) : EpisodeItemViewHolder(binding) {
        override fun bind(data: EpisodeVo) {
            binding.bindSortEpisode(data)
        }
    }
    inner class LongEpisodeViewHolder(
        private val binding: LongEpisodeBinding
    ) : EpisodeItemViewHolder(binding) {
        override fun bind(data: EpisodeVo) {
            binding.bindLongEpisode(data)
        }
    }

    /**
     * Assigning before notifying matters: rebinding happens after this returns and reads
     * selectedEpisode, so the old row loses its highlight and the new row gains it.
     */
    fun updateSelectedEpisode(oldEpisode: EpisodeVo?, newEpisode: EpisodeVo?) {
        selectedEpisode = newEpisode
        notifyItemChanged(currentList.indexOf(oldEpisode))
        notifyItemChanged(currentList.indexOf(newEpisode))
    }
}
