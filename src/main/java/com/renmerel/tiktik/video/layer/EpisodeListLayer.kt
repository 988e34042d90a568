/*
 * Shows a host video's episodes as an overlay: a row of tabs, and the episodes of the current tab
 * as a single-column list or a 5-column grid. EpisodeListBinder.bind fills both from
 * host.videoItem's episodeVo, currentTabIndex and currentEpisode. initView picks the layout from
 * videoItem.showSetName, and bindItem styles each cell to match. A tab reported to
 * onPositionSelected is stored back into videoItem before the rebind. An episode reported to
 * onItemSelected goes to host.selectEpisode and the layer hides, as it also does when the root
 * backdrop is tapped.
 */
package com.renmerel.tiktik.video.layer

import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.EpisodeItemBinding
import com.renmerel.tiktik.databinding.LayerListEpisodeBinding
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.page.detail.adapter.EpisodeListBinder
import com.renmerel.tiktik.page.detail.adapter.TextSelectAdapter
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.listener.EpisodeSelectListener
import com.isicristob.mirror.R

/**
 * Episode picker layer: a tab strip in binding.tab and the episodes of the selected tab in
 * binding.list, shown as one column when set names are shown and a 5-column grid otherwise.
 */
class EpisodeListLayer(
    val bottomSpacing: Float,
    val rightSpacing: Float,
    private val episodes: List<EpisodeVo>
) : ListLayer<LayerListEpisodeBinding, EpisodeItemBinding, EpisodeVo>(bottomSpacing, rightSpacing, episodes),
    EpisodeSelectListener {

    /**
     * Copied from videoItem.showSetName in initView; bindItem reads it as well, so the layout
     * manager and the cell styling stay in step.
     */
    private var showSetName = false

    /**
     * initView stores this -1 into selectedIndex; bindItem does not use it and instead marks the
     * highlighted cell by comparing with videoItem.currentEpisode.
     */
    override fun getCurrentIndex(): Int
        = -1

    override fun initView() {
        enterAnim = R.anim.slide_in_right
        exitAnim = R.anim.slide_out_right
        selectedIndex = getCurrentIndex()
        binding.root.setOnClickListener {
            hideWithDelay()
        }


        recyclerView = binding.list

        recyclerView?.adapter = adapter

        // Every episode cell gets bottomSpacing and rightSpacing, given in dp and converted to
        // pixels, as its bottom and right offsets.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = ViewUtils.dpToPx(bottomSpacing).toInt()
                outRect.right = ViewUtils.dpToPx(rightSpacing).toInt()
            }
        })
        // Falls back to the 5-column grid when there is no host or videoItem.
        showSetName = host?.videoItem?.showSetName ?: false
        if (showSetName) {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        } else {
            recyclerView?.layoutManager = GridLayoutManager(context, 5)
        }

        binding.tab.adapter = tabAdapter
        // The check keeps binding.tab from getting a second copy of the 16 dp right gap between
        // tabs.
        if (binding.tab.itemDecorationCount == 0) {
            binding.tab.addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.right = ViewUtils.dpToPx(16f).toInt()
                    }
                }
            )
        }

        // Builds the tabs and the episode list from the stored tab index, using 0 when none is
        // available.
        EpisodeListBinder.bind(
            host?.videoItem?.episodeVo,
            host?.videoItem?.currentTabIndex ?: 0,
            host?.videoItem?.currentEpisode,
            binding.tab,
            binding.list,
            tabAdapter,
            adapter
        )

        // Repeats the bind, but also pushes the real tab index into tabAdapter. That adapter was
        // built while host was still null, so its starting index is always 0.
        onPositionSelected(host?.videoItem?.currentTabIndex ?: 0)
    }


    override fun createViewBinding(parent: ViewGroup): EpisodeItemBinding {
        return EpisodeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun bindItem(
        viewBinding: EpisodeItemBinding,
        position: Int,
        item: EpisodeVo
    ) {
        // Rows with set names get vertically centred text with 12 dp side padding; grid cells
        // centre the text with 2 dp padding.
        if (showSetName) {
            viewBinding.name.gravity = Gravity.CENTER_VERTICAL
            viewBinding.name.setPadding(
                ViewUtils.dpToPx(12f).toInt(),
                0,
                ViewUtils.dpToPx(12f).toInt(),
                0
            )
        } else {
            viewBinding.name.setPadding(
                ViewUtils.dpToPx(2f).toInt(),
                0,
                ViewUtils.dpToPx(2f).toInt(),
                0
            )
            viewBinding.name.gravity = Gravity.CENTER
        }
        // The label falls back to the series number, then to 1. With name null and seriesNo 7 it
        // shows "7"; with both null it shows "1".
        if (item.name.isNullOrEmpty()) {
            viewBinding.name.text = (item.seriesNo ?: 1).toString()
        } else {
            viewBinding.name.text = item.name
        }
        // The cell counts as selected only when it equals videoItem.currentEpisode, and that
        // decides both the text colour and the background.
        viewBinding.name.setTextColor(
            if (item == host?.videoItem?.currentEpisode) {
                ViewUtils.getColor(R.color.player_text_color)
            } else {
                ViewUtils.getColor(R.color.player_text_color_unselect)
            }
        )
        viewBinding.name.setBackgroundDrawable(
            if (item == host?.videoItem?.currentEpisode) {
                ViewUtils.getDrawable(R.drawable.episode_bg_select)
            } else {
                ViewUtils.getDrawable(R.drawable.episode_bg_normal)
            }
        )
    }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup?): LayerListEpisodeBinding {
        return LayerListEpisodeBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Hands the episode to the host, then hides the layer at once; 200 ms later the host is asked
     * to drop it. Finally it logs an event whose name is built from the video id and the episode's
     * seriesNo.
     */
    override fun onItemSelected(position: Int, item: EpisodeVo) {
        host?.selectEpisode(item)
        hideWithDelay()
        EventLogger.log(
            "选集-${host?.videoItem?.id}-${item.seriesNo}",
            "选集"
        )
    }

    /**
     * 选项卡
     */
    private var tabAdapter: TextSelectAdapter? = TextSelectAdapter(
        host?.videoItem?.currentTabIndex ?: 0,
        this,
        ViewUtils.getColor(R.color.long_text_color),
        ViewUtils.getColor(R.color.accent_color)
    )

    /**
     * Order matters here. The highlight and videoItem.currentTabIndex are updated first, because
     * bind then reads the index back from videoItem. Without a host the write is skipped and bind
     * receives 0.
     */
    override fun onPositionSelected(index: Int) {
        tabAdapter?.setSelectedPosition(index)
        host?.videoItem?.currentTabIndex = index
        EpisodeListBinder.bind(
            host?.videoItem?.episodeVo,
            host?.videoItem?.currentTabIndex ?: 0,
            host?.videoItem?.currentEpisode,
            binding.tab,
            binding.list,
            tabAdapter,
            adapter
        )
    }
}
