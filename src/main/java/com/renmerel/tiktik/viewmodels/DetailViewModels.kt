package com.renmerel.tiktik.viewmodels

import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.api.ApiService

/**
 * Runs server calls for the detail rows, which have no view model of their own; the block gets
 * the service as its parameter.
 */
class ApiLauncher {
    private val client = ApiClient()

    fun <T> launchWithErrorHandler(block: suspend (ApiService) -> T, onError: ((Exception) -> Unit)?) {
        client.launchWithErrorHandler({ block(this) }, onError)
    }
}

object DetailViewModels {
    val apiLauncher = ApiLauncher()
}

object ViewModels {
    val base = DetailViewModels.apiLauncher
}
