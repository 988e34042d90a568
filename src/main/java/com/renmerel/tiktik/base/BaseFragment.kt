/*
 * A generic fragment base that inflates a ViewBinding once, starts the subclass's loadData on the
 * main dispatcher, and offers helpers for a placeholder status view and for API calls. The
 * fragment is its own CoroutineScope, backed by a MainScope. API calls go through a private
 * ApiClient. onDestroy drops any EventBus registration that a subclass made.
 */
package com.renmerel.tiktik.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.api.ApiService
import com.renmerel.tiktik.widget.placeholder.PlaceHolderStatus
import com.renmerel.tiktik.widget.placeholder.PlaceHolderView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.CoroutineContext

abstract class BaseFragment<VB : ViewBinding> : Fragment(), CoroutineScope {

    lateinit var binding: VB
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext
    private val apiClient = ApiClient()
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Later calls return the cached view, so createBinding and loadData run only once per
        // fragment instance, even when the view is recreated. Until this first runs, binding is
        // uninitialized, and setPageStatus would throw.
        if (rootView == null) {
            binding = createBinding(inflater, container)
            launch(Dispatchers.Main) { loadData() }
            rootView = binding.root
        }
        return rootView
    }

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): VB

    protected abstract suspend fun loadData()

    fun setPageStatus(
        status: PlaceHolderStatus,
        title: String? = null,
        subtitle: String? = null,
        buttonClickListener: (() -> Unit)? = null
    ) {
        // If status_parent is missing or is not a PlaceHolderView, the call does nothing.
        val holder = binding.root.findViewById<View?>(com.isicristob.mirror.R.id.status_parent)
        if (holder is PlaceHolderView) {
            holder.show(status, title, subtitle, buttonClickListener)
        }
    }

    fun showEmpty(title: String?, subtitle: String?, action: (() -> Unit)?) {
        setPageStatus(PlaceHolderStatus.EMPTY, title, subtitle, action)
    }

    fun hidePlaceholder() {
        setPageStatus(PlaceHolderStatus.FINISH)
    }

    open fun <T> launchWithErrorHandler(block: suspend ApiService.() -> T, onError: ((Exception) -> Unit)?) {
        apiClient.launchWithErrorHandler(block, onError)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when a subclass registered this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
