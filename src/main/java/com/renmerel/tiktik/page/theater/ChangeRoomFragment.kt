/*
 * Shows the change-room page over the room and turns its taps into calls on an OnJumpListener. The
 * host fills the fields through the setters. Then loadData wires the buttons and the paged room
 * list and calls refresh. refresh shows the title and the own-room button and restarts collecting
 * the view model's rooms for dramaId and category. A room tap or the own-room button reaches the
 * host only through jumpListener. visibilityListener hears show when the page loads and hide when
 * its view goes.
 */
package com.renmerel.tiktik.page.theater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentChangeRoomBinding
import com.renmerel.tiktik.page.theater.adapter.RoomRecommendAdapter
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The page over the room for moving to another room: the rooms playing the same title (then other
 * recommended rooms), and for a guest a button to watch the title in a room of their own.
 */
class ChangeRoomFragment : BaseFragment<FragmentChangeRoomBinding>() {

    interface OnJumpListener {
        /** The user picked the room [roomId]. */
        suspend fun onRoomSelected(roomId: String?)

        /** The user wants the room's title in a room of their own. */
        suspend fun onVideoSelected()
    }

    private val viewModel: RoomRecommendViewModel by viewModels()
    /**
     * Set by setAuthority; while it is null, taps are still logged but lead nowhere.
     */
    private var jumpListener: OnJumpListener? = null
    private var visibilityListener: VisibilityWatcher.Listener? = null
    /**
     * True for the room's owner; refresh then hides the own-room button.
     */
    private var admin = false
    /**
     * The room the user is in; tapping this room in the list logs the click but does not jump.
     */
    private var roomId: String? = null
    private var dramaId: String? = null
    private var category: String? = null
    private var seasonName: String? = null
    private var adapter: RoomRecommendAdapter? = null
    /**
     * The one running collection of the room flow; refresh cancels it before starting another, so
     * two flows never feed the adapter at once.
     */
    private var collectJob: Job? = null

    fun setAuthority(listener: OnJumpListener?) {
        jumpListener = listener
    }

    fun setInteractionShowListen(listener: VisibilityWatcher.Listener?) {
        visibilityListener = listener
    }

    fun setAdmin(admin: Boolean) {
        this.admin = admin
    }

    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    fun setDramaId(dramaId: String?) {
        this.dramaId = dramaId
    }

    fun setCategory(category: String?) {
        this.category = category
    }

    fun setSeasonName(seasonName: String?) {
        this.seasonName = seasonName
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentChangeRoomBinding =
        FragmentChangeRoomBinding.inflate(inflater, parent, false)

    override suspend fun loadData() {
        // Paired with the hide in onDestroyView.
        visibilityListener?.show()
        binding.close.setOnClickListener { close() }
        binding.toVideo.setOnClickListener {
            LogEvent("自己开房", ClickEventSource.together, "换房页", roomId).report()
            launch { jumpListener?.onVideoSelected() }
        }
        val roomAdapter = RoomRecommendAdapter(RoomRecommendAdapter.OnRoomClickListener { id ->
            LogEvent("切换房间", ClickEventSource.together, "换房页", roomId).report()
            // A null id, or the room the user is already in, does not jump.
            if (id != null && id != roomId) {
                launch { jumpListener?.onRoomSelected(id) }
            }
        })
        // Runs after each page update, so the empty view shows only once a load has left the list
        // with no rooms.
        roomAdapter.addOnPagesUpdatedListener {
            if (roomAdapter.itemCount == 0) ViewUtils.visible(binding.empty) else ViewUtils.gone(binding.empty)
        }
        adapter = roomAdapter
        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.adapter = roomAdapter
        refresh()
    }

    /** Shows the room's current state (owner or guest, title) and reloads the rooms. */
    fun refresh() {
        // Nothing happens before loadData has built the adapter or while the fragment is not
        // attached; loadData calls refresh itself once the adapter exists.
        val roomAdapter = adapter ?: return
        if (!isAdded) return
        binding.title.text = seasonName
        if (admin) ViewUtils.gone(binding.toVideo) else ViewUtils.visible(binding.toVideo)
        collectJob?.cancel()
        collectJob = launch {
            // collectLatest drops a page set still being submitted when a newer one arrives.
            viewModel.rooms(dramaId, category).collectLatest { roomAdapter.submitData(it) }
        }
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the room flow along with the view, so submitData never reaches a view that is
        // gone.
        collectJob?.cancel()
        visibilityListener?.hide()
    }
}
