/*
 * Slides in a two-column list of recommended rooms over the player and loads it once, when the
 * view is set up. initView sets the slide animations, shows the layer, wires the taps, attaches
 * the adapter to the grid and starts the request. Room data from the API is copied into
 * RecommendItem entries and given to the adapter as one static PagingData. A background tap or
 * leaving full screen closes the layer. The create-room button and tag picks are passed to the
 * host.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import com.isicristob.mirror.R
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.databinding.LayerTogetherBinding
import com.renmerel.tiktik.models.room.RoomRecommendList
import com.renmerel.tiktik.page.theater.adapter.OnTagSelectedListener
import com.renmerel.tiktik.page.theater.adapter.RoomListAdapter
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.renmerel.tiktik.viewmodels.RecommendItem
import kotlinx.coroutines.launch

/**
 * 创建房间-房间列表图层 - 在全屏模式下显示房间列表
 */
class TogetherLayer : BaseLayer<LayerTogetherBinding>(), OnTagSelectedListener {

    /**
     * Created together with the layer; both the grid and the load use this one instance.
     */
    private val adapter = RoomListAdapter()

    override fun initView() {
        enterAnim = R.anim.slide_in_right
        exitAnim = R.anim.slide_out_right
        show()

        // 设置根视图点击监听器 - 点击空白区域关闭图层
        binding.root.setOnClickListener { view ->
            onRootClick(view)
        }

        // 设置全屏按钮点击监听器
        binding.createRoom.setOnClickListener { view ->
            onFullScreenClick(view)
        }

        // 设置RecyclerView
        setupRecyclerView()

        // 加载房间列表
        loadRoomList()
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // 设置适配器
        adapter.setEditMode(false)
        // The layer receives tag selections and hands them on to the host in onTagSelected.
        adapter.setOnTagSelectedListener(this)
        
        // 设置布局管理器
        val layoutManager = GridLayoutManager(context, 2)
        binding.list.layoutManager = layoutManager
        binding.list.adapter = adapter
    }

    /**
     * 加载房间列表数据
     */
    private fun loadRoomList() {
        // The request runs in a coroutine on this layer's scope, so initView returns without
        // waiting for it.
        launch {
            // Any exception from the request or the mapping is caught and dropped, and the list
            // stays as it was.
            try {
                // 调用API
                val apiService = ApiManager.getApiService()
                // Sends the current video's id and category. With no host or item, the id is null
                // and the category becomes the text "null".
                val response = apiService.getRoomRecommend(
                    host?.getVideoItem()?.id,
                    host?.getVideoItem()?.category.toString(),
                    0,
                    0
                )

                // 数据转换和加载
                val pagingData = PagingData.from(response.roomList?.map { room ->
                    RecommendItem.PlayerState(
                        RecommendItem.RecommendType.recommend,
                        null,
                        RoomRecommendList.RoomListVoList(
                            audienceVoList = room.audienceVoList,
                            seasonID = room.seasonID,
                            seasonName = room.seasonName,
                            episodeName = room.episodeName,
                            maxNumber = room.maxNumber,
                            number = room.number,
                            roomId = room.roomId,
                            coverHorizontalUrl = room.coverHorizontalUrl,
                            voiceRoomMark = room.voiceRoomMark
                        )
                    )
                } ?: emptyList())

                // The mapped list becomes a single fixed page. A null roomList gives an empty
                // list, so the grid ends up empty.
                adapter.submitData(pagingData)
            } catch (e: Exception) {
                // 加载失败时忽略
            }
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): LayerTogetherBinding {
        return LayerTogetherBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                // Leaving full screen closes the list the same way a background tap does.
                hideWithDelay()
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> = listOf(
        LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
    )

    /**
     * 根视图点击处理 - 关闭图层
     */
    private fun onRootClick(view: View) {
        // 点击空白区域，关闭房间列表
        hideWithDelay()
    }

    /**
     * 全屏按钮点击处理
     */
    private fun onFullScreenClick(view: View) {
        // This handler is bound to the create-room button; it asks the host for full screen and
        // then logs the tap.
        host?.onFullScreenRequested()
        EventLogger.logEvent("创建房间-全屏", "全屏播放器")
    }

    override fun getPriority(): Int = 1050

    override fun onTagSelected(text: String?) {
        // The tag is logged before it is forwarded, and a null text is passed through as it is.
        Logger.log("zzzzz click $text")
        host?.onTagSelected(text)
    }
}
