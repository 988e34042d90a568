package com.renmerel.tiktik.page.detail.adapter

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.models.video.EpisodeVo

/**
 * Fills an episode picker: the tab strip ("1-50", "51-100", ...) and the episodes of one tab.
 * Shared by the detail page's episode list and the player's episode layer; the caller keeps the
 * tab selection in its tab adapter.
 */
object EpisodeListBinder {
    const val TAB_SIZE = 50

    /** Tab titles for [count] episodes; none when they fit in one tab. */
    fun tabTitles(count: Int): List<String> {
        if (count <= TAB_SIZE) return emptyList()
        return (0 until count step TAB_SIZE).map { start ->
            "${start + 1}-${minOf(start + TAB_SIZE, count)}"
        }
    }

    fun bind(
        episodes: List<EpisodeVo>?,
        tabIndex: Int,
        currentEpisode: EpisodeVo?,
        tabs: RecyclerView,
        list: RecyclerView,
        tabAdapter: ListAdapter<String, *>?,
        episodeAdapter: ListAdapter<EpisodeVo, *>?
    ) {
        val all = episodes ?: emptyList()
        val titles = tabTitles(all.size)
        tabs.visibility = if (titles.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        val tab = if (titles.isEmpty()) 0 else tabIndex.coerceIn(0, titles.size - 1)
        tabAdapter?.submitList(titles)
        if (titles.isNotEmpty()) tabs.scrollToPosition(tab)
        val page = all.drop(tab * TAB_SIZE).take(TAB_SIZE)
        episodeAdapter?.submitList(page) {
            val current = page.indexOf(currentEpisode)
            if (current >= 0) list.scrollToPosition(current)
        }
    }

}
