package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.models.room.RoomRecommendList
import com.renmerel.tiktik.util.log.context.LogEvent
import kotlinx.coroutines.flow.Flow

/**
 * Rooms to switch to, paged from the server: rooms playing the same title first, then a title row
 * and other recommended rooms.
 */
class RoomRecommendViewModel : BaseViewModel() {
    enum class ItemType { room, title, recommend }

    class Item(
        val type: ItemType,
        val room: RoomRecommendList.RoomListVoList? = null,
        val recommendItem: RoomRecommendList.RoomListVoList? = null
    ) {
        /** The room the card shows. */
        val entry: RoomRecommendList.RoomListVoList? get() = room ?: recommendItem

        /** The card's log event, made (and reported as shown) on its first bind. */
        var logEvent: LogEvent? = null
    }

    private var key: Pair<String?, String?>? = null
    private var flow: Flow<PagingData<Item>>? = null

    /** The rooms for the title [category] / [episodeId]; the same flow while those stay the same. */
    fun rooms(episodeId: String?, category: String?): Flow<PagingData<Item>> {
        val current = flow
        if (current != null && key == episodeId to category) {
            return current
        }
        key = episodeId to category
        return Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) {
            RoomRecommendPagingSource({ ApiManager.getApiService() }, episodeId, category)
        }.flow.cachedIn(viewModelScope).also { flow = it }
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
