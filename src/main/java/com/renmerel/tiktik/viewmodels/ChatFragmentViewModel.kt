/*
 * Sends a chat order through the base view model's error-handling launcher and posts the boolean
 * result to sendResult. A failure instead passes only the exception message to the optional
 * callback.
 */
package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.MutableLiveData
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.page.detail.im.bean.ChatOrder

class ChatFragmentViewModel : BaseViewModel() {

    private val orderList = arrayListOf<ChatOrder>()

    val sendResult: MutableLiveData<Boolean> = MutableLiveData()

    fun requestSendOrder(data: ChatOrder, onError: ((String?) -> Unit)? = null) {
        launchWithErrorHandler(
            block = {

                val result = sendOrder(data)

                sendResult.postValue(result)
            },
            onError = { e -> onError?.invoke(e.message) }
        )
    }

}
