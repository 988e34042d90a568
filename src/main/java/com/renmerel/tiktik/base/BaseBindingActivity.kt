/*
 * Activity base that gives subclasses a coroutine scope tied to the activity, a lazily inflated
 * view binding, and a locale-adjusted base context. The scope is a MainScope cancelled in
 * onDestroy, which also unregisters the activity from the default EventBus if it was registered.
 * Subclasses supply inflateBinding and initData.
 */
package com.renmerel.tiktik.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.config.LocaleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * 简化后的 Activity 基类：
 * - 使用协程管理生命周期
 * - 基于 viewBinding 简化 Activity/Dialog 布局
 *
 * VB 为实现该类的子类的 viewBinding 的类型
 * @constructor
 */
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity(), CoroutineScope {
    val activityRef: BaseBindingActivity<VB> by lazy { this }

    private val scope = MainScope()
    private val apiClient = ApiClient()

    /**
     * 协程上下文，它会获取由 scope 创建的协程上下文
     */
    override val coroutineContext get() = scope.coroutineContext

    protected abstract suspend fun initData(savedInstanceState: Bundle?)


    protected abstract fun inflateBinding(): VB

    /**
     * The first access inflates and calls setContentView; later accesses reuse the same instance.
     */
    val binding: VB by lazy {
        inflateBinding().also { binding ->
            setContentView(binding.root)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed on as null.
        super.attachBaseContext(newBase?.let { LocaleHelper.applyLanguage(it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        scope.cancel()
    }
}
