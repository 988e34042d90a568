/*
 * Activity base that adds a shared back button and title, a placeholder status view, and
 * page-duration logging on top of the binding base. onCreate captures the page name and params
 * once, shows the loading placeholder, wires the app bar, then starts initData on the main
 * dispatcher; subclasses call showFinished when content is ready. onResume starts timing and
 * analytics and onPause ends them, so each visible stretch is logged as one interval. An activity
 * restored by the system is closed instead of rebuilt.
 */
package com.renmerel.tiktik.base

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.isicristob.mirror.R
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.widget.placeholder.PlaceHolderStatus
import com.renmerel.tiktik.widget.placeholder.PlaceHolderView
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 内容基础Activity抽象类
 * 提供了通用的顶部标题栏及空页面占位实现
 * VB 为实现该类的子类的 viewBinding 的类型
 *
 * @constructor
 */
abstract class BaseActivity<VB : ViewBinding> : BaseBindingActivity<VB>() {

    private var startTime: Long = 0
    private var currentPageName = ""
    private var currentPageParams: Map<String, Any>? = null

    /**
     * Does nothing when the layout has no status_parent view or that view is not a
     * PlaceHolderView.
     */
    fun setPageStatus(status: PlaceHolderStatus, title: String? = null, description: String? = null, click: (() -> Unit)? = null){
        (binding.root.findViewById<View>(R.id.status_parent) as? PlaceHolderView)?.showStatus(status, title, description, click)
    }

    private fun setupAppBar() {
        // Both app bar views are optional; layouts without them skip this step.
        binding.root.findViewById<View>(R.id.app_bar_back)?.setOnClickListener {
            finish()
        }
        binding.root.findViewById<TextView>(R.id.app_bar_title)?.text = getTitleText()
    }

    protected open fun getTitleText() = ""

    abstract fun getPageName():String
    open val pageParams: Map<String, Any>? = null


    open fun showLoading() {
        setPageStatus(PlaceHolderStatus.LOADING)
    }

    fun showFinished() {
        setPageStatus(PlaceHolderStatus.FINISH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Name and params are read once here, so later changes to pageParams never reach the
        // logger.
        currentPageName = getPageName()
        currentPageParams = pageParams

        // This is the first access to binding, which inflates the layout and sets it as content
        // view before the app bar lookups.
        setPageStatus(PlaceHolderStatus.LOADING)
        setupAppBar()

        launch(Dispatchers.Main) {
            initData(savedInstanceState)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        endPageLog()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // 被系统重建的页面直接关闭，不恢复状态
        finish()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        beginPageLog()
    }

    protected fun endPageLog() {
        // Duration is the elapsed realtime since beginPageLog, so wall-clock changes do not
        // distort it.
        EventLogger.onPageEnd(currentPageName, SystemClock.elapsedRealtime() - startTime)
        startTime = 0
    }

    protected fun beginPageLog() {
        startTime = SystemClock.elapsedRealtime()
        EventLogger.onPageStart(activityRef, currentPageName, currentPageParams)
    }

    /**
     * Closes the current interval and opens a new one without needing a pause and resume.
     */
    protected fun restartPageLog() {
        endPageLog()
        beginPageLog()
    }
}
