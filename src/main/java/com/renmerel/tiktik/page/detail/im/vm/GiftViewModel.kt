package com.renmerel.tiktik.page.detail.im.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.page.detail.im.bean.GiftListResponse
import com.renmerel.tiktik.util.Logger
import kotlinx.coroutines.launch

/**
 * Loads the gift list (gift tab) and the backpack (backpack tab) from the server. A failed load
 * posts null, which the tabs show as an empty list.
 */
class GiftViewModel : ViewModel() {

    private val apiClient = ApiClient()
    private val giftList = MutableLiveData<GiftListResponse?>()
    val giftsLiveData: LiveData<GiftListResponse?> = MutableLiveData()

    fun getGiftList(): LiveData<GiftListResponse?> = giftList

    fun loadGiftList() {
        viewModelScope.launch {
            giftList.value = apiClient.executeWithFallback({ fetchGiftList() }) {
                Logger.log("gift list failed ${it.message}")
                null
            }
        }
    }

    fun fetchGifts() {
        viewModelScope.launch {
            (giftsLiveData as MutableLiveData).value = apiClient.executeWithFallback({ fetchBackpack() }) {
                Logger.log("backpack failed ${it.message}")
                null
            }
        }
    }
}
