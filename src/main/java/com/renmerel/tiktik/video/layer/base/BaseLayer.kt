/*
 * Base for overlay layers shown by a LayerHost. The view binding is inflated lazily with the
 * context and host.viewGroup, so it must not be touched before onAttach. show, hide and their
 * animations toggle the root between VISIBLE and GONE. Delayed work runs on a main-thread
 * LayerHandler: message 101 hides the layer, and hideWithDelay later asks the host to hide this
 * layer's priority. onDetach drops host and handler, after which those calls do nothing.
 */
package com.renmerel.tiktik.video.layer.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.TextTipLayer
import com.isicristob.mirror.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

abstract class BaseLayer<T : ViewBinding> : Layer, CoroutineScope {

    /**
     * Coroutines launched through this layer's CoroutineScope run in this MainScope.
     */
    private val scope = MainScope()

    protected var host: LayerHost? = null
        private set
    protected var context: Context? = null

    var handler: LayerHandler? = LayerHandler(WeakReference(this))
        private set

    private var initialized = false
    protected val isInitialized: Boolean
        get() = initialized

    var enterAnim = R.anim.video_fade_in
    var exitAnim = R.anim.video_fade_out

    /**
     * Inflated on first access with host.viewGroup as parent, passed to createBinding, which
     * decides whether to attach; if host is null the parent is null.
     */
    protected val binding: T by lazy {
        val inflater = LayoutInflater.from(context)
        createBinding(inflater, host?.viewGroup)
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Pending 101 messages and delayed hide callbacks are removed before the handler is dropped,
     * so none fire for a detached layer.
     */
    override fun onDetach(host: LayerHost) {
        this.host = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onAttach(context: Context, host: LayerHost) {
        this.context = context
        this.host = host
    }

    protected abstract fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?
    ): T

    /**
     * Cancels a pending auto-hide first, so a timer started earlier cannot hide the layer just
     * shown. Until ensureInitialized has run, showing goes through host.addLayer. Afterwards it
     * only makes the root visible again, and skips both callbacks when it is already visible.
     */
    override fun show() {
        handler?.removeMessages(101)
        if (!isInitialized) {
            host?.addLayer(this)
            onShown()
            playEnterAnimation()
        } else if (!isShowing) {
            ViewUtils.visible(binding.root)
            onShown()
            playEnterAnimation()
        }
    }

    override val view: View
        get() = binding.root

    /**
     * isHidden is true before initialization, so hiding an uninitialized layer does nothing and
     * does not inflate the binding.
     */
    override fun hide() {
        if (!isHidden) {
            playExitAnimation()
            ViewUtils.gone(binding.root)
            onHidden()
        }
    }

    /**
     * Runs initView at most once; the flag is set first, so a re-entrant call from initView does
     * not repeat it.
     */
    override fun ensureInitialized() {
        if (!isInitialized) {
            initialized = true
            initView()
        }
    }

    abstract fun initView()

    open fun onShown() {}

    open fun onHidden() {}

    /**
     * Hides locally now; 200 ms later the host is asked to hide this layer's priority, which lets
     * the exit animation start first.
     */
    protected fun hideWithDelay() {
        hide()
        handler?.postDelayed({ onHideTimeout() }, 200L)
    }

    private fun onHideTimeout() {
        host?.hideLayer(getPriority())
    }
    protected fun hideAndNotifyHost() {
        hide()
        host?.hideLayer(getPriority())
    }

    fun dismissFromHost() {
        host?.dismiss()
    }

    /**
     * Asks the host to hide whatever sits at 1600, then shows a new TextTipLayer with the message.
     */
    fun showMessage(message: String) {
        host?.hideLayer(1600)
        host?.showLayer(TextTipLayer(message), true)
    }

    /**
     * Any earlier pending 101 is removed, so only the latest delay counts.
     */
    open fun scheduleAutoHide(delayMillis: Long) {
        handler?.removeMessages(101)
        handler?.sendEmptyMessageDelayed(101, delayMillis)
    }

    /**
     * Both checks test initialization first, so they never force inflation. An INVISIBLE root is
     * neither showing nor hidden.
     */
    open val isShowing: Boolean
        get() = isInitialized && binding.root.visibility == View.VISIBLE

    open val isHidden: Boolean
        get() = !isInitialized || binding.root.visibility == View.GONE

    /**
     * A resource id of 0 turns the animation off; clearAnimation stops a running animation before
     * the new one starts.
     */
    open fun playEnterAnimation() {
        if (enterAnim == 0) {
            return
        }
        binding.root.clearAnimation()
        binding.root.startAnimation(
            AnimationUtils.loadAnimation(
                binding.root.context,
                enterAnim
            )
        )
    }

    open fun playExitAnimation() {
        if (exitAnim == 0) {
            return
        }
        binding.root.clearAnimation()
        binding.root.startAnimation(
            AnimationUtils.loadAnimation(
                binding.root.context,
                exitAnim
            )
        )
    }


    override fun onVideoEvent(event: VideoEvent) {}

    override fun getSubscribedEvents(): List<LayerEventType> {
        return emptyList()
    }

    /**
     * Runs on the main looper and holds the layer only weakly, so a queued message does not keep
     * it alive; message 101 hides it if it still exists.
     */
    class LayerHandler(private val layerRef: WeakReference<Layer>) :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                101 -> {
                    layerRef.get()?.hide()
                }
            }
        }
    }
}
