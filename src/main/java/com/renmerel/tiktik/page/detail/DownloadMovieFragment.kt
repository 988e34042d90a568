/*
 * Shows the download options for one episode: every definition of the episode is listed, and
 * tapping one starts a download through DownloadHelper. The caller sets videoDetail, episode and
 * definition before loadData runs, because the adapter and the download call read them. loadData
 * registers for EventBus, fills the free-space label, wires the buttons and builds the list.
 * refreshDownloadStatus then matches each definition against the stored download tasks, and every
 * DownloadUpdateEvent reruns that matching on the main thread so the row states and the unfinished
 * count in the "my downloads" label stay current.
 */
package com.renmerel.tiktik.page.detail

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentDownloadMovieBinding
import com.renmerel.tiktik.flutterdownloader.DownloadHelper
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.detail.adapter.DefinitionAdapter
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.util.DownloadUpdateEvent
import com.renmerel.tiktik.util.SpanTextUtils
import com.renmerel.tiktik.util.StorageUtils
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.isicristob.mirror.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadMovieFragment : BaseFragment<FragmentDownloadMovieBinding>(),
    DefinitionAdapter.DefinitionClickListener {
    /**
     * Stays null until initAdapter runs; refreshDownloadStatus reaches it only through safe calls,
     * so an earlier refresh updates the data but redraws no rows.
     */
    private var adapter: DefinitionAdapter? = null

    var videoDetail: VideoDetail? = null
    var episode: EpisodeVo? = null
    var definition: VideoDefinition? = null

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): FragmentDownloadMovieBinding {
        return FragmentDownloadMovieBinding.inflate(layoutInflater, viewGroup, false)
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    /**
     * The adapter gets the preselected definition and this fragment as its click listener; with no
     * episode a null list is submitted.
     */
    private fun initAdapter() {
        adapter = DefinitionAdapter(definition,this)
        binding.definitionList.adapter = adapter
        adapter?.submitList(episode?.definitionList)
    }

    private fun onDownloadsClicked(v: View) {
        AppRouter.openDownloadManager()
    }

    override suspend fun loadData() {
        EventBus.getDefault().register(this)
        // In a right-to-left layout the placeholder gets an empty string and
        // the size is added after the text. Otherwise the size goes into the placeholder.
        val isRtl = context?.resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            binding.remainingSpaceText.text = "${ViewUtils.getFormattedString(R.string.remainingSpace, "size", "")} ${StorageUtils.formatSize(StorageUtils.availableSpace().toLong())}"        } else {
            binding.remainingSpaceText.text =
                ViewUtils.getFormattedString(
                    R.string.remainingSpace,
                    "size",
                    StorageUtils.formatSize(StorageUtils.availableSpace().toLong())
                )
        }
        binding.backButton.setOnClickListener {
            onBackClicked(it)
        }
        binding.myDownloadsText.setOnClickListener {
            onDownloadsClicked(it)
        }
        binding.definitionList.addItemDecoration(BottomSpacingDecoration())

        initAdapter()
        refreshDownloadStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadUpdateEvent(event: DownloadUpdateEvent) {
        refreshDownloadStatus()
    }

    /**
     * For each definition, every task is scanned for one with the same episode id and definition
     * code, its status is copied into the definition, and only rows whose status changed are
     * redrawn. Example: definitions [720, 1080] and one RUNNING task for 1080 give row 1 the
     * status RUNNING and notifyItemChanged(1), while row 0 keeps a null status and is not redrawn.
     */
    private fun refreshDownloadStatus() {
        val tasks = DownloadHelper.getAllTasks()
        var unfinishedCount = 0
        episode?.definitionList?.forEachIndexed { index, definition ->
            var found = false
            tasks.forEach { task ->
                if (task.movieEpisodeId == episode?.id && task.definition == definition.code) {
                    if (definition.downloadStatus == null || task.status != definition.downloadStatus) {
                        definition.downloadStatus = task.status
                        adapter?.notifyItemChanged(index)
                    }
                    found = true
                }
            }
            // A definition with a status but no matching task, such as one whose task was removed,
            // goes back to null so its row no longer shows a status.
            if (!found && definition.downloadStatus != null) {
                definition.downloadStatus = null
                adapter?.notifyItemChanged(index)
            }
        }

        // This counts every stored task that is not COMPLETE, across all episodes and not only
        // this one: three tasks with one COMPLETE give 2.
        tasks.forEach { task ->
            if (task.status != DownloadStatus.COMPLETE) {
                unfinishedCount++
            }
        }

        // With no unfinished tasks the second part is empty, so only the label text is shown.
        binding.myDownloadsText.text = SpanTextUtils.build(
            "${ViewUtils.getString(R.string.myDownloads)}  ",
            if (unfinishedCount == 0) "" else "$unfinishedCount",
            12,
            12,
            R.color.main_text_color,
            R.color.accent_color,
            activity,
        )
    }


    /**
     * Nothing starts when downloadBeforeVerifySDDialog returns true.
     */
    override fun onDefinitionClick(current: VideoDefinition) {
        if (DownloadHelper.downloadBeforeVerifySDDialog(activity)) {
            return
        }

        if (ClickGuard.isBlocked()) return  // 下载请求进行中时忽略重复点击

        EventLogger.logEvent("UM_Key_DownloadRequestEvent")
        // The guard is cleared once downloadEpisode returns or throws.
        launch {
            ClickGuard.setBlocked(true)
            try { DownloadHelper.downloadEpisode(
                activity,
                episode,
                current,
                videoDetail?.name,
                videoDetail?.id,
                videoDetail?.coverHorizontalUrl,
                videoDetail
            ) } finally { ClickGuard.setBlocked(false) }
        }
    }

    /**
     * Adds 12 dp below every row, the last one included.
     */
    class BottomSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.bottom = ViewUtils.dp(12f).toInt()
        }

    }
}
