/*
 * Fills the rooms tab from a paged source keyed by the activity's current video. The paged data is
 * collected into a RoomRecommendAdapter, and each page update toggles the empty text. onResume
 * starts a new collection when the shared video id has changed since the last load, and only one
 * collection feeds the adapter at a time.
 */
package com.renmerel.tiktik.page.theater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentTheaterListBinding
import com.renmerel.tiktik.page.theater.adapter.RoomRecommendAdapter
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel
import com.renmerel.tiktik.viewmodels.TheaterViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The rooms tab: other rooms playing the room's title, then recommended rooms; picking one moves
 * the user there.
 */
class VideoFragment : BaseFragment<FragmentTheaterListBinding>() {
    /**
     * Scoped to the activity, so its videoItem is the one shared with the room screen.
     */
    private val theaterViewModel: TheaterViewModel by activityViewModels()
    private val viewModel: RoomRecommendViewModel by viewModels()
    private var pageName: String? = null
    private var collectJob: Job? = null
    /**
     * Id of the video the running collection was started for, or null when there was no video.
     */
    private var shownVideoId: String? = null
    private lateinit var adapter: RoomRecommendAdapter

    fun setPageName(pageName: String) {
        this.pageName = pageName
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentTheaterListBinding =
        FragmentTheaterListBinding.inflate(inflater, parent, false)

    override suspend fun loadData() {
        adapter = RoomRecommendAdapter(RoomRecommendAdapter.OnRoomClickListener { roomId ->
            LogEvent("切换房间", ClickEventSource.together, pageName, RoomHolder.roomId).report()
            // The tap is logged first, even when it picks the current room. A null id or the room
            // the user is already in changes nothing, and an activity that is not an
            // OnJumpListener ignores the pick.
            if (roomId != null && roomId != RoomHolder.roomId) {
                launch { (activity as? ChangeRoomFragment.OnJumpListener)?.onRoomSelected(roomId) }
            }
        })
        adapter.addOnPagesUpdatedListener {
            if (adapter.itemCount == 0) ViewUtils.visible(binding.empty) else ViewUtils.gone(binding.empty)
        }
        binding.empty.setText(R.string.no_rooms)
        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.adapter = adapter
        load()
    }

    override fun onResume() {
        super.onResume()
        // The room may have moved to another title since the tab was last shown.
        if (::adapter.isInitialized && shownVideoId != theaterViewModel.videoItem?.id) {
            load()
        }
    }

    private fun load() {
        val item = theaterViewModel.videoItem
        shownVideoId = item?.id
        // Cancelling first keeps the old video's rooms from reaching the adapter after the new
        // video's.
        collectJob?.cancel()
        collectJob = launch {
            // collectLatest cancels the still-suspended submitData of an older PagingData when a
            // newer one arrives. A null video asks for rooms with both arguments null.
            viewModel.rooms(item?.id, item?.category?.toString()).collectLatest { adapter.submitData(it) }
        }
    }
}
