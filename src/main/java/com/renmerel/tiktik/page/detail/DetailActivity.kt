/*
 * Shows one title's detail page. initData builds a DetailAdapter, wires its clicks to routes and
 * panels, observes the view model's detailItems, and only then asks for the detail using the
 * intent's id, category, origin and source extras. Each emission of rows is submitted to the list
 * and ends the loading state. A failure shows an empty state whose retry recreates the activity.
 * Panels go into panel_container on the back stack, and the activity itself, as
 * EpisodeChangeListener, receives episode picks.
 */
package com.renmerel.tiktik.page.detail

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.databinding.ActivityDetailBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.page.detail.adapter.ActionCallback
import com.renmerel.tiktik.page.detail.adapter.DetailAdapter
import com.renmerel.tiktik.page.detail.adapter.PositionClickListener
import com.renmerel.tiktik.page.detail.adapter.RecommendsVH
import com.renmerel.tiktik.page.detail.adapter.SeriesAdapter
import com.renmerel.tiktik.page.detail.adapter.TagAdapter
import com.renmerel.tiktik.models.video.TagResource
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.viewmodels.DetailViewModel
import com.renmerel.tiktik.widget.placeholder.PlaceHolderStatus

/**
 * Route /detail?id=…&category=…[&origin=…&source=…]: a title's detail page as a list of rows,
 * with its panels (info, episodes, downloads) opened over the list.
 */
class DetailActivity : BaseActivity<ActivityDetailBinding>(), EpisodeChangeListener {
    private val viewModel: DetailViewModel by viewModels()
    /**
     * Set at the start of initData; the listeners below and onEpisodeChanged rely on it being set.
     */
    private lateinit var adapter: DetailAdapter

    override fun inflateBinding() = ActivityDetailBinding.inflate(layoutInflater)

    override fun getPageName() = "详情页"

    override suspend fun initData(savedInstanceState: Bundle?) {
        adapter = DetailAdapter(viewModel, intent.getStringExtra("source"))
        adapter.infoClickListener = View.OnClickListener {
            // The info panel gets the detail as it is at tap time.
            openPanel(DetailFragment().apply { videoDetail = viewModel.getCurrentDetail() })
        }
        adapter.iconsClickListener = View.OnClickListener { openDownloadPanel() }
        adapter.episodeMoreClickListener = View.OnClickListener {
            openPanel(EpisodeListFragment().apply {
                // The panel reports its picks back here, and onEpisodeChanged then closes it.
                videoItem = viewModel.currentVideo
                episodeListener = this@DetailActivity
            })
        }
        adapter.videoListener = this
        adapter.actionCallback = object : ActionCallback {
            override fun onTogetherClick() {
                val video = viewModel.currentVideo ?: return
                // With no current episode the episodeId is left blank: category 1 and id 42 give
                // /together?type=1&seasonId=42&episodeId=&sourcePage= followed by the page name.
                AppRouter.open(this@DetailActivity, "/together?type=${video.category}&seasonId=${video.id}" +
                        "&episodeId=${video.currentEpisode?.id ?: ""}&sourcePage=${getPageName()}")
            }

            override fun onRoomSelected(roomId: String?) {
                roomId ?: return
                AppRouter.open(this@DetailActivity, "/together?roomId=$roomId&sourcePage=${getPageName()}")
            }
        }
        adapter.togetherCallback = object : PositionClickListener {
            override fun onPositionClick(position: Int) {
                // Drops only the row at the tapped position, so tapping position 1 among five rows
                // leaves four. A later detailItems emission submits the full list again.
                adapter.submitList(adapter.currentList.filterIndexed { index, _ -> index != position })
            }
        }
        adapter.recommendsListener = RecommendsVH.RecommendsClickListener { openTitle(it.like?.id, it.like?.category) }
        adapter.seriesListener = SeriesAdapter.SeriesClickListener { openTitle(it.id, it.category) }
        adapter.tagListener = object : TagAdapter.TagClickListener {
            override fun onTagClick(tag: TagResource) {
                // A tag of the title already shown does nothing. Any other tag opens its title and
                // finishes this page, so Back does not return here.
                if (tag.contentId != viewModel.getCurrentDetail()?.id) {
                    openTitle(tag.contentId, tag.contentCategory)
                    finish()
                }
            }
        }
        binding.detailList.layoutManager = LinearLayoutManager(this)
        binding.detailList.adapter = adapter
        viewModel.detailItems.observe(this) {
            adapter.submitList(it)
            showFinished()
        }
        viewModel.getVideoDetail(
            intent.getStringExtra("id"), intent.getStringExtra("category"), intent.getStringExtra("origin"),
            intent.getStringExtra("source")
        ) {
            setPageStatus(PlaceHolderStatus.EMPTY, getString(R.string.detail_load_failed), null) { recreate() }
        }
    }

    /** The episode picked in the episodes row or panel becomes the current one. */
    override fun onEpisodeChanged(current: EpisodeVo) {
        // The order matters: the model takes the episode first, then the row moves its highlight,
        // then the episode panel is popped, but only if it is the fragment in the container.
        viewModel.currentVideo?.currentEpisode = current
        adapter.episodeHolder?.updateSelectedEpisode(current)
        if (supportFragmentManager.findFragmentById(R.id.panel_container) is EpisodeListFragment) {
            supportFragmentManager.popBackStack()
        }
    }

    /** A drama downloads by episode, anything else by definition of its one media. */
    private fun openDownloadPanel() {
        val detail = viewModel.getCurrentDetail() ?: return
        // Falls back to the first episode when none is current. The definition is the one whose
        // code equals AppConfig.playerDefinition, else the first one, so with codes a and b and a
        // setting of c it picks a.
        val episode = viewModel.currentVideo?.currentEpisode ?: detail.episodeVo?.firstOrNull()
        val definition = episode?.definitionList?.firstOrNull { it.code == AppConfig.playerDefinition }
            ?: episode?.definitionList?.firstOrNull()
        openPanel(
            if (detail.category == ContentType.DRAMA.ordinal) {
                DownloadDramaFragment().apply {
                    videoDetail = detail
                    currentEpisode = episode
                    currentDefinition = definition
                }
            } else {
                DownloadMovieFragment().apply {
                    videoDetail = detail
                    this.episode = episode
                    this.definition = definition
                }
            }
        )
    }

    private fun openPanel(panel: Fragment) {
        // The container shows one panel at a time; the back-stack entry makes Back restore
        // whatever the container held before.
        supportFragmentManager.beginTransaction().replace(R.id.panel_container, panel).addToBackStack(null).commit()
    }

    private fun openTitle(id: String?, category: Int?) {
        id ?: return
        // A null id is ignored, and a null category becomes an empty parameter.
        AppRouter.open(this, "/detail?id=$id&category=${category ?: ""}&source=${getPageName()}")
    }
}
