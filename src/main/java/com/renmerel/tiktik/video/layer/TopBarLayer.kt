/*
 * Top bar drawn over the video, with back, more, share and together buttons, a marquee title and,
 * in full screen, time, network and battery items. Its shape follows the host's full-screen state:
 * refreshLayout sets heights, title size, control visibility and background. It caches that state
 * in wasFullScreen, so repeated events relayout only on a real change, and initView forces the
 * first pass. Video events drive showing and hiding and update the title when the episode changes.
 * The more, share and together handlers each hide the host toolbar, add another layer to the host
 * and log an event.
 */
package com.renmerel.tiktik.video.layer

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.databinding.LayerTopBarBinding
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.util.BatteryUtil
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.NetworkUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.isicristob.mirror.R
import kotlinx.coroutines.launch

class TopBarLayer(
    private val showMoreButton: Boolean = true,           // 是否显示"更多"选项按钮
    private val showShareButton: Boolean = false,          // 是否显示分享按钮
    private val showBackground: Boolean = true,            // 是否显示背景渐变
    private val showTogetherButton: Boolean = false,       // 是否显示"一起看"按钮
    val shareWithTitle: Boolean = false                    // 分享时是否携带标题
) : BaseLayer<LayerTopBarBinding>() {

    // 标记上一次渲染时的全屏状态，用于避免重复布局
    private var wasFullScreen = false

    // 获取当前网络名称（WIFI/蜂窝网络/无网络），用于状态栏显示
    private fun getNetworkName(): String {
        // The when is an expression, so it must cover every NetworkType value. The WIFI label is a
        // fixed string, while the other two come from string resources.
        return when (NetworkUtil.getNetworkType()) {
            NetworkUtil.NetworkType.WIFI -> "WIFI"
            NetworkUtil.NetworkType.MOBILE -> ViewUtils.getString(R.string.cellular)
            NetworkUtil.NetworkType.NONE -> ViewUtils.getString(R.string.noNetwork_short)
        }
    }

    // 绑定所有按钮的点击事件
    private fun bindClickListeners() {
        // 返回按钮点击
        binding.back.setOnClickListener {
            onBackClick(it)
        }
        // 更多按钮点击 -> 显示更多选项浮层
        binding.more.setOnClickListener {
            onMoreClick(it)
        }
        // 分享按钮点击
        binding.share.setOnClickListener {
            onShareClick(it)
        }
        // "一起看"按钮点击
        binding.together.setOnClickListener {
            onTogetherClick(it)
        }

        // 加载"一起看"按钮的图标
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Android 6 及以下使用资源加载
            ImageLoader.loadResource(binding.together, R.drawable.together_icon)
        } else {
            // Android 7+ 使用 Drawable 对象加载
            ImageLoader.loadDrawable(binding.together, ViewUtils.getDrawable(R.drawable.together_icon))
        }
    }


    private fun onShareClick(view: View) {
        if (shareWithTitle) {
            // The title is fetched for RoomHolder.currentSource() inside a coroutine, and any
            // Exception leaves it null.
            launch {

                var title: String? = null
                try {
                    title = ApiManager.getApiService().fetchTitle(RoomHolder.currentSource())
                } catch (e: Exception) {
                    // 获取失败时不带标题分享
                }
                // This runs only after the fetch returns or fails, so with shareWithTitle the
                // share layer appears after the request rather than at once.
                shareContent(title)
            }

        } else {
            // Without the title flag, ShareLayer opens immediately with a null title.
            shareContent()
        }
    }

    private fun onBackClick(view: View) {
        // The layer removes itself first, then forwards the click through host?, which does
        // nothing if host is null at that point.
        dismissFromHost()
        host?.onBackClick(view)
    }

    private fun onMoreClick(view: View) {
        // Same sequence as share and together: hide the toolbar, add the new layer with true, then
        // log.
        host?.setToolBarShow(false)
        host?.addLayer(MoreOptionsLayer(), true)
        EventLogger.logEvent("更多", "全屏播放器")
    }

    private fun onTogetherClick(view: View) {
        host?.setToolBarShow(false)
        host?.addLayer(TogetherLayer(), true)
        EventLogger.logEvent("一起看-全屏", "全屏播放器")
    }

    private fun updateStatusBar() {
        // Status values are read only here, so they reflect the moment of onShown or of a
        // full-screen layout pass and are not refreshed while the bar stays up.
        binding.network.text = getNetworkName()
        // Forcing LTR makes the battery fill grow from the same side in RTL locales.
        binding.batteryProgress.layoutDirection = View.LAYOUT_DIRECTION_LTR
        binding.batteryProgress.progress = BatteryUtil.getLevel()
        // isCharging is read separately here and for the glyph below, and the two reads pick
        // matching charging or normal variants.
        binding.batteryProgress.progressDrawable =
            if (BatteryUtil.isCharging()) {
                ViewUtils.getDrawable(R.drawable.progress_battery_charging)
            } else {
                ViewUtils.getDrawable(R.drawable.progress_battery)
            }

        binding.batteryBg.text = if (BatteryUtil.isCharging()) "\ue66d" else "\ue66e"

    }

    /**
     * Only GONE counts as hidden. GONE shows titleSpace in place of title; any other value shows
     * title. With showMoreButton false, passing VISIBLE leaves more untouched, so more keeps the
     * GONE set by an earlier portrait pass. The same holds for share and together.
     */
    private fun setControlsVisibility(visibility: Int) {

        if (visibility == View.GONE) {
            binding.title.visibility = View.GONE
            binding.titleSpace.visibility = View.VISIBLE
        } else {
            binding.title.visibility = View.VISIBLE
            binding.titleSpace.visibility = View.GONE
        }

        // The status items take the argument as given, so under refreshLayout they are visible
        // only in full screen.
        binding.time.visibility = visibility
        binding.network.visibility = visibility
        binding.battery.visibility = visibility
        if (visibility == View.VISIBLE) {
            if (showMoreButton) binding.more.visibility = visibility
        } else {
            binding.more.visibility = visibility
        }

        if (visibility == View.VISIBLE) {
            if (showShareButton) binding.share.visibility = visibility
        } else {
            binding.share.visibility = visibility
        }

        if (visibility == View.VISIBLE) {
            if (showTogetherButton) binding.together.visibility = visibility
        } else {
            binding.together.visibility = visibility
        }
    }

    /**
     * 刷新顶部栏布局和样式
     * 根据竖屏/横屏（全屏）状态调整按钮布局、背景高度、标题栏高度和显示元素
     * @param force 为 true 时强制执行布局调整，忽略当前全屏状态缓存
     */
    private fun refreshLayout(force: Boolean = false) {
        // 非强制模式下，只有在全屏状态确实发生变化时才执行布局调整
        if (!force && host != null && wasFullScreen == host!!.isFullScreen()) return

        // When host is null, the early return above is skipped and wasFullScreen becomes false, so
        // the portrait layout is applied. Example: the host goes full screen while wasFullScreen
        // is false, so the layout is rebuilt; a second enter event with the same state then
        // returns early.
        wasFullScreen = host?.isFullScreen() == true
        if (wasFullScreen) {
            // 横屏/全屏模式：设置背景高度为100dp，标题栏高度为76dp
            setBackgroundHeight(ViewUtils.dpToPx(100f).toInt())
            // The background is 100dp tall against a 76dp title bar, so it extends 24dp below the
            // bar.
            setTitleBarHeight(ViewUtils.dpToPx(76f).toInt())
            // 全屏下显示控件（更多、分享、一起看按钮按构造参数决定）
            setControlsVisibility(View.VISIBLE)
            // 更新状态栏（网络、电池等信息）
            updateStatusBar()
            // 视频标题字号放大
            binding.title.textSize = 16f
            // 全屏下强制显示渐变背景
            binding.parent.setBackgroundVisible(true)
        } else {
            // 竖屏/非全屏模式：设置组件高度为44dp
            setBackgroundHeight(ViewUtils.dpToPx(44f).toInt())
            // In portrait, the background and the title bar share the same 44dp height.
            setTitleBarHeight(ViewUtils.dpToPx(44f).toInt())
            // 竖屏下隐藏所有控件
            setControlsVisibility(View.GONE)
            // 视频标题字号恢复默认
            binding.title.textSize = 14f
            // 渐变背景显示状态取决于构造参数 showBackground
            if (showBackground) {
                // Only parent is toggled here. bg's background, cleared in initView when
                // showBackground is false, is never restored by either branch.
                binding.parent.setBackgroundVisible(true)
            } else {
                binding.parent.setBackgroundVisible(false)
            }
        }

    }


    // 设置顶部背景容器的高度
    private fun setBackgroundHeight(height: Int) {
        // A fresh LayoutParams replaces whatever bg had from XML, keeping only match_parent width,
        // the given height and TOP gravity, with no margins.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            height
        )
        params.gravity = Gravity.TOP
        binding.bg.layoutParams = params
    }

    // 设置标题栏容器的高度
    private fun setTitleBarHeight(height: Int) {
        // As with bg, any earlier params on parent, including margins, are discarded.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            height
        )
        params.gravity = Gravity.TOP
        binding.parent.layoutParams = params
    }

    // 分享内容到浮层，显示 ShareLayer 并隐藏工具栏
    private fun shareContent(title: String? = null) {
        // title may be null, either when shareWithTitle is false or when the fetch failed.
        host?.setToolBarShow(false)  // 隐藏工具栏
        host?.addLayer(ShareLayer(title), true)   // 添加分享浮层
        EventLogger.logEvent("分享", "全屏播放器")
    }

    override fun onShown() {
        super.onShown()
        // Runs on every show, even in portrait, where the status items are GONE.
        updateStatusBar()
    }


    /**
     * 初始化视图
     * 绑定按钮点击事件、设置初始布局、启用视频标题滚动
     */
    override fun initView() {
        // 绑定所有按钮（返回、更多、分享、一起看）的点击监听
        bindClickListeners()
        // 强制刷新布局，根据当前全屏状态调整样式
        refreshLayout(true)
        // 开启视频标题的跑马灯滚动效果
        binding.title.isSelected = true
        // 如果渐变背景被禁用，清除背景并关闭标题栏背景
        if (!showBackground) {
            // This runs after refreshLayout(true), so bg stays without a background for the
            // layer's lifetime.
            binding.bg.background = null
            binding.parent.setBackgroundVisible(false)
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): LayerTopBarBinding = LayerTopBarBinding.inflate(layoutInflater, viewGroup, false)

    /**
     * 视频事件处理
     * 监听播放器事件来控制顶部栏的显示/隐藏和样式调整
     */
    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            // 切换显示/隐藏菜单事件
            LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // 如果屏幕已锁定，不处理该事件
                if (host?.isLocked() == true) return
                // The cast throws if "show" is missing. A hide request is honoured only in full
                // screen, so in portrait the bar stays up, while a show request works in either
                // mode.
                val show = event.params.get("show") as Boolean
                // 如果当前显示且传入隐藏标志，或当前隐藏且传入显示标志
                if (isShowing && !show && host?.isFullScreen() == true) {
                    // 传入隐藏标志，执行隐藏逻辑
                    hide()
                } else if (isHidden && show) {
                    // 传入显示标志，执行显示逻辑
                    show()
                }
            }

            // 进入全屏事件
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                // 非竖屏模式下直接隐藏顶部栏
                if (host != null && !host!!.isPortrait) {
                    // When the host is not portrait, the bar starts hidden on entering full screen
                    // and comes back through a show-menu event. refreshLayout still runs
                    // afterwards.
                    super.hide()
                }
                refreshLayout()
            }

            // 退出全屏事件
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                // The relayout happens before showing, so the bar appears with its portrait sizes
                // already set.
                refreshLayout()
                super.show()
            }

            // 锁定屏幕事件
            LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN -> super.hide()

            // 海报事件 / 解锁屏幕事件 / 激励广告结束事件
            LayerEventType.VIDEO_LAYER_EVENT_POSTER,
            LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END -> {
                // These events show the bar without checking the lock or full-screen state.
                super.show()
            }

            // 当前集数变化事件
            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE -> {
                // 更新视频标题为当前播放集数的标题
                val title = host?.videoItem?.currentPlayTitle
                // title is null when host or videoItem is null, which leaves the TextView empty.
                binding.title.text = title
                // 根据系统语言方向调整标题对齐方式
                val isRtl = context?.resources?.configuration?.layoutDirection ==
                        View.LAYOUT_DIRECTION_RTL
                // A null context makes isRtl false, giving LEFT. Absolute gravities are chosen
                // here from the context's configuration.
                binding.title.gravity = if (isRtl) Gravity.RIGHT else Gravity.LEFT
            }
        }
    }

    /**
     * 声明该图层订阅的事件类型列表
     * 包括：菜单显示切换、全屏状态变化、屏幕锁定、广告结束、集数变化等
     */
    override fun getSubscribedEvents(): List<LayerEventType> = listOf(
        LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END,
        LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
        LayerEventType.VIDEO_LAYER_EVENT_POSTER,
    )

    override fun getPriority(): Int = 610

    override fun playEnterAnimation() {
        // Clearing first stops any running exit animation before the enter animation starts.
        binding.parent.clearAnimation()

        // 视频加载中时不播放进入动画
        if (host?.videoStateInquirer?.isLoading == false) {
            // isLoading == false is also false when host or videoStateInquirer is null, so no
            // enter animation plays in those cases either.
            binding.parent.startAnimation(
                AnimationUtils.loadAnimation(
                    binding.root.context,
                    R.anim.video_top_bar_in
                )
            )
        }

    }

    override fun playExitAnimation() {
        binding.parent.clearAnimation()

        // Unlike entry, the exit animation plays without any loading check.
        binding.parent.startAnimation(
            AnimationUtils.loadAnimation(
                binding.root.context,
                R.anim.video_top_bar_out
            )
        )
    }

}
