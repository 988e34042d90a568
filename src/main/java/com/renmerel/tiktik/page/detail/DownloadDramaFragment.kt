/*
 * Shows a drama's episodes for download as a list or grid, lets the user pick a definition, and
 * starts downloads of one episode or of the whole list through DownloadHelper. loadData registers
 * the fragment on the EventBus and fills the storage and definition texts. It then builds the
 * adapter and syncs download statuses. It reads videoDetail, currentEpisode and currentDefinition,
 * which are assigned from outside. Each DownloadUpdateEvent re-reads every task and writes
 * statuses into the episode objects, redrawing only changed rows. Download requests run through a
 * suspend chain that holds ClickGuard blocked, and taps are ignored while it is held.
 */
package com.renmerel.tiktik.page.detail

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentDownloadDramaBinding
import com.renmerel.tiktik.flutterdownloader.DownloadHelper
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.detail.adapter.EpisodeDownloadAdapter
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.util.DownloadUpdateEvent
import com.renmerel.tiktik.util.SpanTextUtils
import com.renmerel.tiktik.util.StorageUtils
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.widget.sheet.ActionSheetData
import com.renmerel.tiktik.widget.sheet.DefinitionSheet
import com.renmerel.tiktik.widget.sheet.ItemSelectedListener
import com.isicristob.mirror.R

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadDramaFragment : BaseFragment<FragmentDownloadDramaBinding>(), EpisodeChangeListener {
    /**
     * With videoDetail null, no episodes are submitted and every download gets null name, id and
     * cover.
     */
    var videoDetail: VideoDetail? = null
    var currentEpisode: EpisodeVo? = null
    /**
     * Passed to every download and replaced by a sheet selection; while null, the button text
     * shows "null" from the string template.
     */
    var currentDefinition: VideoDefinition? = null
    /**
     * Null until setupRecyclerView runs inside loadData, so all uses go through safe calls.
     */
    var episodeAdapter: EpisodeDownloadAdapter? = null
        private set

    /**
     * Sends the detail's name, id and horizontal cover alongside the whole detail object.
     */
    private suspend fun download(vo: EpisodeVo) {
        // This blocks both single-episode and download-all requests until downloadEpisode returns
        // or throws.
        ClickGuard.setBlocked(true)
        try { DownloadHelper.downloadEpisode(
            activity,
            vo,
            currentDefinition,
            videoDetail?.name,
            videoDetail?.id,
            videoDetail?.coverHorizontalUrl,
            videoDetail
        ) } finally { ClickGuard.setBlocked(false) }
    }

    /**
     * The storage check runs once per batch, and the return inside the inline apply leaves
     * downloadAll itself, so a true result queues nothing. Episodes then go one at a time, each
     * download suspending before the next starts.
     */
    private suspend fun downloadAll(list: List<EpisodeVo>) {
        list.apply {
            if (DownloadHelper.downloadBeforeVerifySDDialog(activity)) return
            forEach { vo ->
                download(vo)
            }
        }
    }

    private fun setupRecyclerView() {
        // With showSetName true, each episode gets its own row; otherwise there are 5 columns, so
        // 12 episodes fill rows of 5, 5 and 2.
        val showSet = videoDetail?.showSetName == true
        episodeAdapter =
            EpisodeDownloadAdapter(showSet, currentEpisode, this@DownloadDramaFragment)
        if (showSet) {
            binding.episodeList.layoutManager =
                LinearLayoutManager(context)
        } else {
            binding.episodeList.layoutManager = GridLayoutManager(context, 5)
        }
        binding.episodeList.adapter = episodeAdapter
        // refreshDownloadStatus notifies rows by their index in videoDetail.episodeVo, which lines
        // up with adapter positions because this same list is submitted here.
        episodeAdapter?.submitList(videoDetail?.episodeVo)
    }

    private fun setClickListeners() {
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.myDownloadsText.setOnClickListener { onManageClick(it) }
        binding.definitionButton.setOnClickListener { onDefinitionClick(it) }
        binding.downloadAllButton.setOnClickListener { onDownloadAllClick(it) }
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onManageClick(view: View) {
        AppRouter.openDownloadManager()
    }

    /**
     * With no current episode, the definitions are null and the sheet opens with no entries.
     */
    private fun onDefinitionClick(view: View) {
        val definitionList = currentEpisode?.definitionList
        showDefinitionSheet(definitionList)
    }

    private fun onDownloadAllClick(view: View) {
        // Passes the adapter's full current list, including episodes that already carry a status.
        if (ClickGuard.isBlocked()) return
        val list = episodeAdapter?.currentList
        list?.let { lstInner ->
            launch { downloadAll(lstInner) }
        }
    }

    private fun showDefinitionSheet(definitions: List<VideoDefinition>?) {
        val list = ArrayList<ActionSheetData>()
        // Entries are added in the same order as definitions, so a sheet position is also an index
        // into definitions; the entry whose code matches currentDefinition is marked selected.
        definitions?.forEach { definition ->
            list.add(
                ActionSheetData(
                    definition.description,
                    currentDefinition?.code == definition.code
                )
            )
        }
        val sheet = DefinitionSheet(list, true, object : ItemSelectedListener {
            override fun onItemSelected(position: Int) {
                currentDefinition = definitions?.get(position)
                binding.definitionButton.text =
                    SpanTextUtils.appendIcon(
                        "${currentDefinition?.description}  ",
                        "\ue6b8",
                        12,
                        16
                    )
            }

        })
        // With no activity, nothing is shown.
        activity?.supportFragmentManager?.let { manager ->
            sheet.show(manager, "DD")
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentDownloadDramaBinding.inflate(inflater, container, false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadUpdateEvent(event: DownloadUpdateEvent) =
        refreshDownloadStatus()

    /**
     * Each episode is compared against every task by movieEpisodeId, so the cost grows with
     * episodes times tasks. A first or changed status is copied in and only that row is redrawn.
     */
    private fun refreshDownloadStatus() {
        val list = DownloadHelper.getAllTasks()
        videoDetail?.episodeVo?.forEachIndexed { index, epEntity ->
            var has = false
            list.forEach {
                if (it.movieEpisodeId == epEntity.id) {
                    if (epEntity.downloadStatus == null || it.status != epEntity.downloadStatus) {
                        epEntity.downloadStatus = it.status
                        episodeAdapter?.notifyItemChanged(index)
                    }
                    has = true
                }
            }
            // An episode with no matching task drops back to a null status, and its row is
            // redrawn.
            if (!has && epEntity.downloadStatus != null) {
                epEntity.downloadStatus = null
                episodeAdapter?.notifyItemChanged(index)
            }
        }
        // Counts every task from getAllTasks that is not COMPLETE, not only this drama's episodes.
        // For example, 3 tasks with one complete show "2" beside the label, and 0 shows no number.
        var num = 0
        list.forEach {
            if (it.status != DownloadStatus.COMPLETE) {
                num++
            }
        }
        activity?.let { ctx ->
            val manager =
                ViewUtils.getString(R.string.myDownloads)
            val text = if (num == 0) "" else num.toString()
            binding.myDownloadsText.text =
                SpanTextUtils.twoColorText(
                    "$manager  ",
                    text,
                    12,
                    12,
                    R.color.main_text_color,
                    R.color.accent_color,
                    ctx
                )
        }
    }

    /**
     * The fragment is passed to the adapter as this listener. The storage check runs before the
     * guard, and the event is logged once the download is launched, without waiting for it to
     * finish.
     */
    override fun onEpisodeChanged(current: EpisodeVo) {
        if (DownloadHelper.downloadBeforeVerifySDDialog(activity)) return
        if (ClickGuard.isBlocked()) return
        launch { download(current) }
        EventLogger.logEvent("UM_Key_DownloadRequestEvent")
    }

    override suspend fun loadData() {
        // Registration routes DownloadUpdateEvent to onDownloadUpdateEvent on the main thread.
        EventBus.getDefault().register(this)
        binding.episodeList.addItemDecoration(
            SpacingItemDecoration()
        )
        setClickListeners()
        val rtl = context?.resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (rtl) {
            // In right-to-left layouts the size is appended after the label
            binding.remainingSpaceText.text =
                ViewUtils.getStringWithReplace(
                    R.string.remainingSpace,
                    "size",
                    ""
                ) + " " + StorageUtils.formatSize(StorageUtils.availableSpace().toLong())
        } else {
            binding.remainingSpaceText.text = ViewUtils.getStringWithReplace(
                R.string.remainingSpace,
                "size",
                StorageUtils.formatSize(StorageUtils.availableSpace().toLong())
            )
        }
        // Shows the chosen definition's description followed by an icon glyph, with the sizes 12
        // and 16 handed to SpanTextUtils.
        binding.definitionButton.text =
            SpanTextUtils.appendIcon(
                "${currentDefinition?.description}  ",
                "\ue6b8",
                12,
                16
            )
        // The adapter has to exist before refreshDownloadStatus, which notifies it by index.
        setupRecyclerView()
        refreshDownloadStatus()
    }

    /**
     * Gives every item 8dp below and 8dp on its trailing side: the right in left-to-right layouts
     * and the left in RTL. The direction is read from FlutterBoost's current activity, not from
     * the parent RecyclerView.
     */
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.bottom = ViewUtils.dp2px(8f).toInt()
            val rtl =
                FlutterBoost.instance().currentActivity()?.resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_RTL
            if (rtl) {
                outRect.left = ViewUtils.dp2px(8f).toInt()
            } else {
                outRect.right = ViewUtils.dp2px(8f).toInt()
            }
        }
    }
}
