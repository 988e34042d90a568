/*
 * Lists a movie's definitions for download. The definition whose code matches the selected one is
 * drawn in the accent colour. Each row's downloadStatus chooses what the row shows: a finished
 * mark, a running animation or nothing. Rows are keyed by code for diffing.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.ItemDefinitionBinding
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.util.ViewUtils

/**
 * The definitions of a movie to download. A definition with a download status (running or done)
 * shows it and ignores taps; the others go to [listener].
 */
class DefinitionAdapter(private val selected: VideoDefinition?, private val listener: DefinitionClickListener) :
    ListAdapter<VideoDefinition, DefinitionAdapter.DefinitionHolder>(object : DiffUtil.ItemCallback<VideoDefinition>() {
        override fun areItemsTheSame(oldItem: VideoDefinition, newItem: VideoDefinition) = oldItem.code == newItem.code
        /**
         * Always false, so every row kept by a new list is rebound. The data class's equals would
         * not notice downloadStatus or isCached, because they are declared outside its
         * constructor.
         */
        override fun areContentsTheSame(oldItem: VideoDefinition, newItem: VideoDefinition) = false
    }) {

    interface DefinitionClickListener {
        fun onDefinitionClick(current: VideoDefinition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DefinitionHolder(ItemDefinitionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DefinitionHolder, position: Int) {
        val definition = getItem(position)
        val binding = holder.binding
        binding.name.text = definition.description
        binding.name.setTextColor(ViewUtils.getColor(if (definition.code == selected?.code) R.color.accent_color else R.color.main_text_color))
        val status = definition.downloadStatus
        // COMPLETE shows only the finished mark. Any other non-null status shows the animation,
        // which is started only when it is not already running, so a rebind does not restart it. A
        // null status hides the animation and stops it.
        if (status == DownloadStatus.COMPLETE) ViewUtils.show(binding.downloadFinish) else ViewUtils.hide(binding.downloadFinish)
        if (status != null && status != DownloadStatus.COMPLETE) {
            ViewUtils.show(binding.downloadStatus)
            if (!binding.downloadStatus.isAnimating) binding.downloadStatus.playAnimation()
        } else {
            binding.downloadStatus.cancelAnimation()
            ViewUtils.hide(binding.downloadStatus)
        }
        binding.root.setOnClickListener {
            // The status is read at tap time, so a definition whose download started after binding
            // is not passed on.
            if (definition.downloadStatus == null) listener.onDefinitionClick(definition)
        }
    }

    class DefinitionHolder(val binding: ItemDefinitionBinding) : RecyclerView.ViewHolder(binding.root)
}
