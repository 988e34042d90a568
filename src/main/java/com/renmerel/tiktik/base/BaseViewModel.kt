package com.renmerel.tiktik.base

import androidx.lifecycle.ViewModel
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.api.ApiService

/**
 * ViewModel 基类，提供统一的 API 调用方法
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Each ViewModel has its own ApiClient, and every helper below delegates to it.
     */
    private val apiClient = ApiClient()

    /**
     * 统一的协程启动方法
     * @param block 要执行的 API 调用
     */
    open fun <T> launch(block: suspend ApiService.() -> T) {
        apiClient.launch(block)
    }

    /**
     * 带错误处理的协程启动方法
     * @param block 要执行的 API 调用
     * @param onError 错误处理回调
     */
    open fun <T> launchWithErrorHandler(
        block: suspend ApiService.() -> T,
        onError: ((Exception) -> Unit)?
    ) {
        apiClient.launchWithErrorHandler(block, onError)
    }

    /**
     * 直接执行 API 调用
     * @param block 要执行的 API 调用
     */
    open suspend fun <T> execute(block: suspend ApiService.() -> T): T {
        return apiClient.execute(block)
    }

    /**
     * 带错误处理的直接执行方法
     * @param block 要执行的 API 调用
     * @param onError 错误处理回调
     */
    open suspend fun <T> executeWithFallback(
        block: suspend ApiService.() -> T,
        onError: (Exception) -> T
    ): T {
        return apiClient.executeWithFallback(block, onError)
    }
}
