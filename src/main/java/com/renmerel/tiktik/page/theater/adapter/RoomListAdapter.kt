/*
 * Shows paged player states as recommend-type cards, through the same holder the room
 * recommendation list uses. The presenter turns paging events into RecyclerView change
 * notifications, and submitData keeps collecting until the next PagingData replaces it.
 */
package com.renmerel.tiktik.page.theater.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.ItemRecommendBinding
import com.renmerel.tiktik.viewmodels.RecommendItem
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel

/**
 * The room cards of the full-screen player's room list. Picking a room tells the listener its id
 * (not while the list is in edit mode).
 */
class RoomListAdapter : RecyclerView.Adapter<RoomRecommendViewHolder>() {
    /**
     * Read when a card is tapped, not when it is bound, so a change also applies to cards already
     * on screen.
     */
    private var editMode = false
    private var tagSelectedListener: OnTagSelectedListener? = null

    private val presenter = object : PagingDataPresenter<RecommendItem.PlayerState>() {
        // Each paging event maps to its matching notification. A refresh redraws everything, an
        // append or a drop at the end starts at the event's index, and a prepend or a drop at the
        // front starts at 0.
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<RecommendItem.PlayerState>) {
            when (event) {
                is PagingDataEvent.Refresh -> notifyDataSetChanged()
                is PagingDataEvent.Append -> notifyItemRangeInserted(event.startIndex, event.inserted.size)
                is PagingDataEvent.Prepend -> notifyItemRangeInserted(0, event.inserted.size)
                is PagingDataEvent.DropAppend -> notifyItemRangeRemoved(event.startIndex, event.dropCount)
                is PagingDataEvent.DropPrepend -> notifyItemRangeRemoved(0, event.dropCount)
            }
        }
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setOnTagSelectedListener(listener: OnTagSelectedListener?) {
        tagSelectedListener = listener
    }

    /** Shows [data] until the next one comes (suspends while collecting). */
    suspend fun submitData(data: PagingData<RecommendItem.PlayerState>) = presenter.collectFrom(data)

    override fun getItemCount(): Int = presenter.size

    /**
     * Every row uses one layout, so viewType is ignored. The holder gets false where
     * RoomRecommendAdapter passes its isRoom.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomRecommendViewHolder =
        RecommendVH(
            ItemRecommendBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            RoomRecommendAdapter.OnRoomClickListener { roomId ->
                if (!editMode) tagSelectedListener?.onTagSelected(roomId)
            },
            false
        )

    override fun onBindViewHolder(holder: RoomRecommendViewHolder, position: Int) {
        // Indexing the presenter also tells the pager which row is in view. A position that has
        // not loaded yet gives null, and the holder keeps its earlier content.
        val state = presenter[position] ?: return
        holder.bind(RoomRecommendViewModel.Item(RoomRecommendViewModel.ItemType.recommend, recommendItem = state.room))
    }
}
