/*
 * DialogFragment base that inflates a view binding each time its view is created, runs initData on
 * a fragment-owned main scope, and logs page start and end once a page name is set. The scope
 * lives until onDestroy, which also unregisters from EventBus. Logging starts in onStart and ends
 * in dismiss, and nothing is logged while pageName is null. show is overridden so the add
 * transaction is committed even after state has been saved.
 */
package com.renmerel.tiktik.base

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.util.log.EventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 内容基础对话框类
 * VB 为实现该类的子类的 viewBinding 的类型
 * @constructor
 */
abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment(), CoroutineScope {

    private val scope = MainScope()
    private var startTime:Long = 0
    protected lateinit var binding: VB
    private var viewAttached: Boolean = false
    /**
     * True from the first view inflation until onDetach; destroying only the view does not clear
     * it.
     */
    fun isViewAttached() = viewAttached
    private val apiClient = ApiClient()

    private var rootView: View? = null
    private val pageParams: Map<String, Any>? = null

    private fun endPageLog() {
        // Returns without logging when no page name was set.
        EventLogger.onPageEnd( pageName?:return, SystemClock.elapsedRealtime() - startTime)
        startTime = 0
    }


    private fun beginPageLog() {
        pageName?.let {
            startTime = SystemClock.elapsedRealtime()
            EventLogger.onPageStart(activity, it, pageParams)
        }
    }
    //keep the same with activity
    private var pageName:String? = null
    /**
     * Must be set before the dialog starts for onStart to begin logging; a null name turns logging
     * off.
     */
    fun setPageName(pageName:String?){
        this.pageName = pageName
    }

    override fun dismiss() {
        endPageLog()
        super.dismiss()
    }

    protected abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    protected abstract suspend fun initData()

    override val coroutineContext get()= scope.coroutineContext

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // A root view kept from an earlier creation is detached from its old parent before a new
        // one is inflated.
        rootView?.let { view ->
            rootView?.parent?.let {
                (it as? ViewGroup)?.removeView(view)
            }
        }

        binding = inflateBinding(inflater, container).also {
            // initData is launched for every new view, so it may run more than once per fragment
            // instance.
            viewAttached = true
            launch(Dispatchers.Main){
                initData()
            }
        }
        rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        scope.cancel()
    }

    override fun onDetach() {
        super.onDetach()
        viewAttached  = false
    }

    override fun onStart() {
        super.onStart()
        beginPageLog()
    }

    // 通过反射设置内部显示状态，并以允许状态丢失的方式提交
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissedField =
                DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField[this] = false
        } catch (e: Exception) {
        }
        try {
            val shownByMe =
                DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe[this] = true
        } catch (e: Exception) {
        }
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        // If state was already saved, the commit may be lost instead of throwing.
        transaction.commitAllowingStateLoss()
    }
}
