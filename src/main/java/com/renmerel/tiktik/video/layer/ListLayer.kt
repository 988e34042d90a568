/*
 * Base for side-panel layers that show a selectable RecyclerView list. Subclasses supply the panel
 * binding, the row binding, the current index and how each row is drawn. The base wires up the
 * adapter, the row spacing and click routing. initView stores selectedIndex from getCurrentIndex
 * before submitting the items, so bindItem can compare positions against it. It then scrolls to
 * that index and shows the panel with slide-in and slide-out animations. Tapping the backdrop or
 * leaving full screen hides the panel after a delay, and a row tap is passed to onItemSelected
 * together with its position.
 */
package com.renmerel.tiktik.video.layer

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.util.dpToPx
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.LayerEventType.*
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.isicristob.mirror.R

abstract class ListLayer<T : ViewBinding, H : ViewBinding, E>(
    private val bottomSpacing: Float = 20f,
    private val rightSpacing: Float = 0f,
    val items: List<E> = emptyList()
) : BaseLayer<T>(), ListLayerItems<E> {

    /**
     * Set once in initView; subclasses read it in bindItem to decide which row is drawn as
     * selected.
     */
    var selectedIndex = 0
    protected var recyclerView: RecyclerView? = null
    protected val adapter = ItemAdapter()

    inner class ItemDiffCallback : DiffUtil.ItemCallback<E>() {
        override fun areItemsTheSame(oldItem: E & Any, newItem: E & Any): Boolean {
            return oldItem == newItem
        }

        // Returning false makes DiffUtil treat every matching item as changed when a new list is
        // submitted, so those rows are rebound and their selection styling is redrawn.
        override fun areContentsTheSame(oldItem: E & Any, newItem: E & Any): Boolean {
            return false
        }
    }

    inner class ItemAdapter : ListAdapter<E, ItemViewHolder>(ItemDiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(createViewBinding(parent))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    inner class ItemViewHolder(private val binding: H) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * layoutPosition is read inside the click lambda when the tap happens, so it gives the
         * row's position at that moment rather than at bind time.
         */
        fun bind(item: E) {
            binding.root.setOnClickListener {
                onItemSelected(layoutPosition, item)
            }

            bindItem(binding, layoutPosition, item)
        }
    }

    abstract fun createViewBinding(parent: ViewGroup): H

    abstract fun getCurrentIndex(): Int
    abstract fun bindItem(binding: H, position: Int, item: E)

    override fun initView() {
        enterAnim = R.anim.slide_in_right
        exitAnim = R.anim.slide_out_right

        selectedIndex = getCurrentIndex()

        binding.root.setOnClickListener {
            hideWithDelay()
        }

        // The panel layout must contain a view with id list. If findViewById returns null, the
        // list setup is skipped but the panel is still shown.
        recyclerView = binding.root.findViewById(R.id.list)
        recyclerView?.let {
            it.adapter = adapter
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every row gets the same gap, for example the default 20 dp below and 0 dp to
                    // the right.
                    outRect.bottom = dpToPx(bottomSpacing).toInt()
                    outRect.right = dpToPx(rightSpacing).toInt()
                }
            })
            adapter.submitList(items)

            it.scrollToPosition(selectedIndex)
        }

        show()
    }

    override fun onVideoEvent(event: VideoEvent) {
        // The base handler runs before this layer's own reaction to leaving full screen.
        super.onVideoEvent(event)
        when (event.type) {
            VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                hideWithDelay()
            }
            else -> {
            }
        }
    }

    override fun getPriority(): Int {
        return 1030
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN)
    }
}
