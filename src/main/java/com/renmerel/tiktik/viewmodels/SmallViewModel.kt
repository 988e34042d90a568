/*
 * Keeps a growing list of video items from recommendations, fetching one page per call.
 * loadVideoFromRecommend requests the current page for a key and converts each result to a
 * VideoItem. It appends those to the list already held in the LiveData and posts that same list
 * again. The page only advances when something came back, so an empty result asks for the same
 * page next time.
 */
package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.MutableLiveData

import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.RecommendItem
import com.renmerel.tiktik.models.toVideoItem

class SmallViewModel : BaseViewModel() {
    /**
     * This is the next page to request; it starts at 0 and nothing in this class resets it.
     */
    private var page = 0
    val videoItem = MutableLiveData<ArrayList<VideoItem>>(arrayListOf())
    private fun getPlayInfo(
        list: List<RecommendItem>?, empty: (() -> Unit)? = null, success: (() -> Unit)? = null,
    ) {
        callAsync(task = {
        }, callback = {
            success?.invoke()
        })
    }

    fun loadVideoFromRecommend(
        key: String,
        empty: (() -> Unit)? = null,
        success: (() -> Unit)? = null
    ) {
        callAsync(task = {
            val list = getRecommendVideos(page, key)
            if (list.isNullOrEmpty()) {
                empty?.invoke()
                return@callAsync
            }
            page++
            val items = ArrayList<VideoItem>()
            for (item in list) {
                items.add(item.toVideoItem())
            }
            videoItem.value?.addAll(items)
            videoItem.postValue(videoItem.value)
            getPlayInfo(list, empty, success)
        }, callback = {
            success?.invoke()
        })
    }
}
