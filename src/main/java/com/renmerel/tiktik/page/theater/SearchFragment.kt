package com.renmerel.tiktik.page.theater

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentChatSearchBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ShareUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.widget.AlertManager
import java.lang.ref.WeakReference

/**
 * 正在匹配同好的界面
 */
class SearchFragment: BaseFragment<FragmentChatSearchBinding>() {
    companion object {
        const val MSG_CHANGE_ROOM = 1
        /**
         * 3 * 60 * 1000 = 180000 ms, so the change-room dialog appears after three minutes without
         * a match.
         */
        const val DELAY_CHANGE_ROOM = 3 * 60 * 1000L
        const val MSG_CHANGE_HINT = 2
        /**
         * 3 * 1000 = 3000 ms between hint swaps.
         */
        const val DELAY_CHANGE_HINT = 3 * 1000L
    }
    var videoItem: VideoItem? = null
    var roomDetail: RoomDetail? = null
    var logPageName: String? = null
    /**
     * Runs on the main looper and holds the fragment weakly, so a queued delayed message does not
     * keep a destroyed fragment alive.
     */
    class SearchHandler(searchFragment: SearchFragment): Handler(Looper.getMainLooper()) {
        private val fragmentRef = WeakReference(searchFragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_CHANGE_ROOM -> fragmentRef.get()?.showChangeRoomDialog()
                MSG_CHANGE_HINT -> fragmentRef.get()?.updateHint()
            }
        }
    }
    interface ChangeRoomListener {
        fun onChangeRoom()
    }
    var changeRoomListener:ChangeRoomListener? = null

    private var handler: Handler? = SearchHandler(this)

    private fun changeRoom() {
        changeRoomListener?.onChangeRoom()
    }

    fun cancelDelay2ChangeRoom() {
        handler?.removeMessages(MSG_CHANGE_ROOM)
    }

    private fun delay2ChangeRoom() {
        // Clearing first keeps at most one pending change-room message, so each call restarts the
        // three-minute timer instead of stacking another.
        handler?.removeMessages(MSG_CHANGE_ROOM)
        handler?.sendEmptyMessageDelayed(MSG_CHANGE_ROOM, DELAY_CHANGE_ROOM)
    }

    private fun delay2UpdateTips() {
        // updateHint calls this again, so the hint keeps alternating every three seconds until
        // onDestroy clears the queue.
        handler?.removeMessages(MSG_CHANGE_HINT)
        handler?.sendEmptyMessageDelayed(MSG_CHANGE_HINT, DELAY_CHANGE_HINT)
    }

    private var roomKey = ""
    val roomPasswordLiveData = MutableLiveData<String>()

    private fun getRoomPassword(roomId: String?, onFailure: ((msg: String?) -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                val passwordData = getRoomPassword(roomId)
                if (!passwordData.isNullOrEmpty()) {
                    roomPasswordLiveData.postValue(passwordData)
                } else {
                    // An empty string is still posted so the observer runs and logs even without
                    // password data.
                    roomPasswordLiveData.postValue("")
                }
            },
            onError = {
                roomPasswordLiveData.postValue("")
                onFailure?.invoke(it.message)
            }
        )
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) = FragmentChatSearchBinding.inflate(inflater, parent, false)

    override suspend fun loadData() {
        binding.searchInvite.setOnClickListener {
            getRoomPassword(RoomHolder.roomId)
            LogEvent(
                eventName = "邀请",
                eventSource = ClickEventSource.together,
                location = "详情页",
                sourcePage = RoomHolder.roomId,
            ).report()
        }
        delay2ChangeRoom()
        delay2UpdateTips()
        ImageLoader.load(binding.avatar, "${UserStore.currentUser()?.avatar}${ImageUrls.avatar()}")
        // The observer only reads roomKey, so a null value is treated the same as an empty one.
        roomPasswordLiveData.observe(this) {
            roomKey = it ?: ""
            var roomNumber = roomDetail?.chatRoomVo?.roomId
            ShareUtil.shareRoom(
                videoItem = videoItem,
                roomId = roomNumber,
                password = roomKey,
                pageName = logPageName,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued dialog and hint messages, and a null handler turns later delay calls into
        // no-ops.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    private fun showChangeRoomDialog() {
        // The dialog is only shown while the fragment is attached to an activity.
        activity?.supportFragmentManager?.let {
            AlertManager(ViewUtils.getString(R.string.search_timeout), ViewUtils.getString(R.string.search_timeout_tips), ViewUtils.getString(R.string.search_timeout_hold), ViewUtils.getString(R.string.change_room), null,
                {
                    changeRoom()
                    // Both buttons restart the three-minute timer, so the dialog can return while
                    // matching continues.
                    delay2ChangeRoom()
                },
                {
                    delay2ChangeRoom()
                }).show(it, "search_timeout")
        }
    }

    fun updateHint() {
        val hint1 = ViewUtils.getString(R.string.calling1)
        val hint2 = ViewUtils.getString(R.string.calling2)
        // Any text other than hint1, including the initial text, switches to hint1.
        if (binding.searchHint.text.toString() == hint1) {
            binding.searchHint.setText(hint2)
        } else {
            binding.searchHint.setText(hint1)
        }
        delay2UpdateTips()
    }
}
