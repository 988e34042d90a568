/*
 * Dialog base that inflates its view binding when created and runs subclass initData on a
 * main-thread coroutine scope owned by the dialog. The scope is cancelled in dismiss, which stops
 * any initData still running; coroutines launched on this dialog after that are cancelled at once.
 */
package com.renmerel.tiktik.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.api.ApiClient
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 内容基础对话框类
 * VB 为实现该类的子类的 viewBinding 的类型
 * @constructor
 */
@Suppress("LeakingThis")
abstract class BaseDialog<VB : ViewBinding>(context: Context) : Dialog(context), CoroutineScope {
    private val scope = MainScope()

    protected abstract fun inflateBinding(): VB
    protected abstract suspend fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy property forces inflation and setContentView before initData is
        // launched.
        binding
        launch(Dispatchers.Main) {
            initData()
        }
    }

    override fun dismiss() {
        super.dismiss()
        scope.cancel()
    }

    /**
     * 协程上下文，它会获取由 scope 创建的协程上下文
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val apiClient = ApiClient()

    val binding: VB by lazy {
        inflateBinding().also { binding ->
            setContentView(binding.root)
        }
    }
}
