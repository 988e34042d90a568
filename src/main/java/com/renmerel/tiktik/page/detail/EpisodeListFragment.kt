/*
 * Shows a video's episodes split into tabs, where picking a tab rebinds the episode list to that
 * tab's range. videoItem and episodeListener must be set before loadData, since setupRecyclers
 * reads them once to build both adapters. EpisodeListBinder.bind fills the tab and episode lists
 * from the episode data, the tab index and the current episode; it runs once on load and again on
 * each tab selection. The chosen tab index is written back into videoItem, so it is kept after
 * this fragment goes away.
 */
package com.renmerel.tiktik.page.detail

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentEpisodeListBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.page.detail.adapter.EpisodeDownloadAdapter
import com.renmerel.tiktik.page.detail.adapter.EpisodeListBinder
import com.renmerel.tiktik.page.detail.adapter.TextSelectAdapter
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.EpisodeSelectListener

class EpisodeListFragment : BaseFragment<FragmentEpisodeListBinding>(),
    EpisodeSelectListener {

    /**
     * Set true by onAttach and by loadData, and false by onDetach; it is not read in this class.
     */
    var attached = false
    var videoItem : VideoItem? = null

    var episodeListener : EpisodeChangeListener? = null
    var episodeAdapter : EpisodeDownloadAdapter? = null
    var tabAdapter : TextSelectAdapter? = null

    /**
     * 8 dp below and to the right of each item leaves gaps between the rows and columns of the
     * episode list.
     */
    class EpisodeSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.bottom = ViewUtils.dp(8f).toInt()
            outRect.right = ViewUtils.dp(8f).toInt()
        }

    }

    /**
     * 16 dp to the right of each tab.
     */
    class TabSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = ViewUtils.dp(16f).toInt()
        }

    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): FragmentEpisodeListBinding {
        return FragmentEpisodeListBinding.inflate(layoutInflater, viewGroup, false)
    }

    private fun onBackClicked(v: View) {
        activity?.onBackPressed()
    }

    private fun setupBackButton() {
        binding.backButton.setOnClickListener {
            onBackClicked(it)
        }
    }

    /**
     * A videoItem with showSetName true gets a one-item-per-row list; otherwise, including a null
     * videoItem, episodes go into a five-column grid starting at tab 0.
     */
    private fun setupRecyclers() {
        episodeAdapter = EpisodeDownloadAdapter(
            videoItem?.showSetName ?: false,
            videoItem?.currentEpisode,
            episodeListener,
        )
        tabAdapter = TextSelectAdapter(videoItem?.currentTabIndex ?: 0,this)



        binding.episodeList.layoutManager = if (videoItem?.showSetName == true)
            LinearLayoutManager(context)
        else
            GridLayoutManager(context, 5)
        binding.episodeList.adapter = episodeAdapter
        // A decoration is added only when none is present, so running setupRecyclers again on the
        // same view does not stack the offsets.
        if (binding.episodeList.itemDecorationCount == 0)
            binding.episodeList.addItemDecoration(EpisodeSpacingDecoration())
        binding.tabList.adapter = tabAdapter
        if (binding.tabList.itemDecorationCount == 0)
            binding.tabList.addItemDecoration(TabSpacingDecoration())

        EpisodeListBinder.bind(
            videoItem?.episodeVo,
            videoItem?.currentTabIndex ?: 0,
            videoItem?.currentEpisode,
            binding.tabList,
            binding.episodeList,
            tabAdapter,
            episodeAdapter
        )

    }

    override suspend fun loadData() {
        attached = true
        setupBackButton()
        setupRecyclers()
    }

    /**
     * The tab adapter and videoItem are updated before bind, because bind is given the tab index
     * read back from videoItem.
     */
    override fun onPositionSelected(index: Int) {
        tabAdapter?.setSelectedPosition(index)
        videoItem?.currentTabIndex = index
        EpisodeListBinder.bind(
            videoItem?.episodeVo,
            videoItem?.currentTabIndex ?: 0,
            videoItem?.currentEpisode,
            binding.tabList,
            binding.episodeList,
            tabAdapter,
            episodeAdapter
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
    }

    override fun onDetach() {
        super.onDetach()
        attached = false
    }
}
