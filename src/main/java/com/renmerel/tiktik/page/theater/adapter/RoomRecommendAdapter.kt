/*
 * Feeds a PagingDataPresenter of room-list items into a RecyclerView with two kinds of row. The
 * presenter's events become change notifications, and peek picks each row's type without touching
 * the pager. Every card's clicks go to the one listener given at construction, and each card also
 * gets isRoom.
 */
package com.renmerel.tiktik.page.theater.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.ItemRecommendBinding
import com.renmerel.tiktik.databinding.ItemTheaterTextBinding
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel

/**
 * The paged list of rooms to switch to: room cards and the title row before the recommendations.
 * Binding an item near the end asks the pager for the next page.
 */
class RoomRecommendAdapter(
    private val listener: OnRoomClickListener?,
    private val isRoom: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A fun interface, so callers such as VideoFragment can pass a lambda.
     */
    fun interface OnRoomClickListener {
        fun click(roomId: String?)
    }

    private class TitleHolder(val binding: ItemTheaterTextBinding) : RecyclerView.ViewHolder(binding.root)

    private val presenter = object : PagingDataPresenter<RoomRecommendViewModel.Item>() {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<RoomRecommendViewModel.Item>) {
            when (event) {
                is PagingDataEvent.Refresh -> notifyDataSetChanged()
                is PagingDataEvent.Append -> notifyItemRangeInserted(event.startIndex, event.inserted.size)
                is PagingDataEvent.Prepend -> notifyItemRangeInserted(0, event.inserted.size)
                is PagingDataEvent.DropAppend -> notifyItemRangeRemoved(event.startIndex, event.dropCount)
                is PagingDataEvent.DropPrepend -> notifyItemRangeRemoved(0, event.dropCount)
            }
        }
    }

    /** Shows [data] until the flow brings the next one (suspends while collecting). */
    suspend fun submitData(data: PagingData<RoomRecommendViewModel.Item>) = presenter.collectFrom(data)

    /**
     * Reloads the list from the start through the presenter.
     */
    fun refresh() = presenter.refresh()

    /**
     * The listener runs after each presented page update. VideoFragment checks itemCount there to
     * show its empty text.
     */
    fun addOnPagesUpdatedListener(listener: () -> Unit) = presenter.addOnPagesUpdatedListener(listener)

    override fun getItemCount(): Int = presenter.size

    /**
     * peek reads the item without sending a load hint, and a position that has not loaded yet
     * counts as a room card. For example, an item of type title gives title.ordinal and so gets a
     * TitleHolder.
     */
    override fun getItemViewType(position: Int): Int =
        (presenter.peek(position)?.type ?: RoomRecommendViewModel.ItemType.room).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every type other than title, recommend included, gets a RecommendVH.
        return if (viewType == RoomRecommendViewModel.ItemType.title.ordinal) {
            TitleHolder(ItemTheaterTextBinding.inflate(inflater, parent, false))
        } else {
            RecommendVH(ItemRecommendBinding.inflate(inflater, parent, false), listener, isRoom)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = presenter[position] ?: return
        // The title row always shows the same string and ignores the item's content.
        when (holder) {
            is TitleHolder -> holder.binding.text.setText(R.string.recommend_rooms)
            is RoomRecommendViewHolder -> holder.bind(item)
        }
    }
}
