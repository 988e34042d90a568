/*
 * Runs suspend calls against the shared ApiService from ApiManager, inside the main scope this
 * class delegates to. launch and launchWithErrorHandler start a coroutine on the main dispatcher,
 * log any Exception and pass it to an optional handler instead of rethrowing. execute and
 * executeWithFallback run in the caller's coroutine: the first lets exceptions through, the second
 * turns them into the value onError returns.
 */
package com.renmerel.tiktik.api

import com.renmerel.tiktik.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Runs [ApiService] calls in coroutines on the main scope; errors go to the caller's handler.
 */
class ApiClient : CoroutineScope by MainScope() {

    fun <T> launch(block: suspend ApiService.() -> T) {
        launchWithErrorHandler(block, null)
    }

    fun <T> launchWithErrorHandler(block: suspend ApiService.() -> T, onError: ((Exception) -> Unit)?) {
        launch(Dispatchers.Main) {
            try {
                execute(block)
            } catch (e: Exception) {
                Logger.log("api error ${e.message}")
                onError?.invoke(e)
            }
        }
    }

    suspend fun <T> execute(block: suspend ApiService.() -> T): T = ApiManager.getApiService().block()

    suspend fun <T> executeWithFallback(block: suspend ApiService.() -> T, onError: (Exception) -> T): T =
        try {
            execute(block)
        } catch (e: Exception) {
            onError(e)
        }
}
