/*
 * Loads room recommendations page by page for the Paging library and flattens each response into
 * one list of typed items. load gets a fresh ApiService from the provider for each request and
 * turns the page key into a call. It then appends the plain rooms, a title header on the first
 * page only, and then the recommended rooms. Paging continues while either list in the response
 * has entries. No previous key is ever given.
 */
package com.renmerel.tiktik.viewmodels

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.renmerel.tiktik.api.ApiService
import com.renmerel.tiktik.models.room.RoomRecommendList

class RoomRecommendPagingSource(private val serviceProvider: () -> ApiService, val episodeId: String?, val category: String?) :
    PagingSource<Int, RoomRecommendViewModel.Item>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RoomRecommendViewModel.Item> {
        // A null key marks the initial load, so pages count from 0, and loadSize is passed
        // straight through as the request size.
        val page = params.key ?: 0
        val apiService = serviceProvider()
        // A failed request ends this load with an error result instead of throwing.
        val buffer: RoomRecommendList = try { apiService.getRoomRecommend(
            episodeId,
            category,
            page,
            params.loadSize
        ) } catch (e: Exception) { return LoadResult.Error(e) }
        val result = mutableListOf<RoomRecommendViewModel.Item>()
        buffer.roomList?.forEach { room ->
            result.add(
                RoomRecommendViewModel.Item(
                    type = RoomRecommendViewModel.ItemType.room,
                    room = room,
                    recommendItem = null
                )
            )
        }
        // The recommendation section header is only added on the first page
        if (!buffer.recommendList?.roomListVoList.isNullOrEmpty()) {
            if (page == 0) {
                result.add(
                    RoomRecommendViewModel.Item(type = RoomRecommendViewModel.ItemType.title)
                )
            }
        }

        // Recommended rooms are added after the header, so the header lands between the plain
        // rooms and the recommendations.
        buffer.recommendList?.roomListVoList?.forEach {
            result.add(
                RoomRecommendViewModel.Item(
                    type = RoomRecommendViewModel.ItemType.recommend,
                    room = null,
                    recommendItem = it
                )
            )
        }
        // For example, page 2 returning rooms but no recommendations gives key 3, while a page
        // with both lists null or empty gives null, which stops further appends.
        val nextKey =
            if (!buffer.roomList.isNullOrEmpty() || !buffer.recommendList?.roomListVoList.isNullOrEmpty()) {
                page + 1
            } else null
        // With prevKey null, the list can only grow forward from where it started.
        return LoadResult.Page(result, null, nextKey)
    }

    /**
     * Returning null means a refresh starts again from page 0 rather than near the current scroll
     * position.
     */
    override fun getRefreshKey(state: PagingState<Int, RoomRecommendViewModel.Item>): Int? = null

}
