/*
 * Shows episodes as download-selection tiles in one of two layouts, chosen once by isLongStyle
 * when holders are created. Each holder's bind routes to a binding extension that sets the label,
 * the selected or normal colour and background, and a click handler, and then draws the shared
 * download-status indicator. The selected episode is adapter state read at bind time, so
 * updateSelectedEpisode must change it before asking the old and new rows to rebind. Episodes with
 * any download status ignore clicks, so only episodes without one reach the listener.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.airbnb.lottie.LottieAnimationView
import com.renmerel.tiktik.databinding.LongDownloadBinding
import com.renmerel.tiktik.databinding.SortDownloadBinding
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.util.colorOf
import com.renmerel.tiktik.util.gone
import com.renmerel.tiktik.util.goneRight
import com.renmerel.tiktik.util.showRight
import com.renmerel.tiktik.util.text
import com.renmerel.tiktik.util.visible
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.isicristob.mirror.R

class EpisodeDownloadAdapter(
    private val isLongStyle: Boolean,
    private var selectedEpisode: EpisodeVo?,
    private val listener: EpisodeChangeListener?,
    private val normalTextColor:Int = colorOf(R.color.main_text_color),
    private val selectedTextColor:Int = colorOf(R.color.accent_color),
    private val normalBackground:Int = R.drawable.gray_bg,
    private val selectedBackground:Int = R.drawable.accent_bg
) :
    ListAdapter<EpisodeVo, EpisodeItemViewHolder>(EpisodeDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): EpisodeItemViewHolder {
        // viewType is ignored: every holder in one adapter uses the same layout.
        return if (isLongStyle) {
            // 创建绑定对象
            val binding = LongDownloadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LongDownloadViewHolder(binding)
        } else {
            val binding = SortDownloadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SortDownloadViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: EpisodeItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private fun LongDownloadBinding.bindLongEpisode(data: EpisodeVo) {
        // Long tiles prefer the name; when it is null or empty the series number is shown, and 1
        // when that is null too, e.g. name "" with seriesNo 4 shows "4".
        if (data.name.isNullOrEmpty()) {
            name.text((data.seriesNo ?: 1).toString())
        } else {
            name.text(data.name)
        }

        // Selection compares ids, so an equal-id copy of the selected episode is still
        // highlighted; the selected tile calls goneRight while the others call showRight.
        if (data.id == selectedEpisode?.id) {
            name.setTextColor(selectedTextColor)
            name.goneRight()
            background.setBackgroundResource(selectedBackground)
        } else {
            name.setTextColor(normalTextColor)
            name.showRight()
            background.setBackgroundResource(normalBackground)
        }
        root.setOnClickListener {
            // Any non-null status, in progress or complete, blocks the click, so the listener only
            // hears about episodes with no status.
            if (data.downloadStatus != null) return@setOnClickListener
            listener?.onEpisodeChanged(data)
        }

        bindDownloadStatus(data, downloadStatus, downloadFinish)
    }

    private fun SortDownloadBinding.bindSortEpisode(data: EpisodeVo) {
        name.text(data.seriesNo.toString())

        if (data.id == selectedEpisode?.id) {
            name.setTextColor(selectedTextColor)
            name.goneRight()
            background.setBackgroundResource(selectedBackground)
        } else {
            name.setTextColor(normalTextColor)
            name.showRight()
            background.setBackgroundResource(normalBackground)
        }
        root.setOnClickListener {
            if (data.downloadStatus != null) return@setOnClickListener
            listener?.onEpisodeChanged(data)
        }

        bindDownloadStatus(data, downloadStatus, downloadFinish)
    }

    // 下载中显示动画，下载完成显示完成标记，未下载两者都隐藏
    private fun bindDownloadStatus(
        data: EpisodeVo,
        downloadStatus: LottieAnimationView,
        downloadFinish: TextView
    ) {
        val status = data.downloadStatus

        if (status != null) {
            when (status) {
                DownloadStatus.COMPLETE -> {
                    // Stops any animation left from an earlier bind of this recycled view before
                    // it is hidden.
                    downloadStatus.cancelAnimation()
                    downloadStatus.gone()
                    downloadFinish.visible()
                }
                else -> {
                    // Because rows are rebound on every list submission, the isAnimating check
                    // keeps an already running animation from being started again on each rebind.
                    if (!downloadStatus.isAnimating) downloadStatus.playAnimation()
                    downloadStatus.visible()
                    downloadFinish.gone()
                }
            }
        } else {
            downloadStatus.cancelAnimation()
            downloadStatus.gone()
            downloadFinish.gone()
        }
    }
    /**
     * Holders are inner classes so the binding extensions can read the adapter's selection,
     * colours and listener.
     */
    inner class SortDownloadViewHolder(
        private val binding: SortDownloadBinding
    ) : EpisodeItemViewHolder(binding) {
        override fun bind(data: EpisodeVo) {
            binding.bindSortEpisode(data)
        }
    }
    inner class LongDownloadViewHolder(
        private val binding: LongDownloadBinding
    ) : EpisodeItemViewHolder(binding) {
        override fun bind(data: EpisodeVo) {
            binding.bindLongEpisode(data)
        }
    }

    /**
     * selectedEpisode is set first because the two notified rows rebind later and read it then;
     * e.g. moving from episode 2 to 5 redraws just those two rows.
     */
    fun updateSelectedEpisode(oldEpisode: EpisodeVo?, newEpisode: EpisodeVo?) {
        selectedEpisode = newEpisode
        notifyItemChanged(currentList.indexOf(oldEpisode))
        notifyItemChanged(currentList.indexOf(newEpisode))
    }
}
