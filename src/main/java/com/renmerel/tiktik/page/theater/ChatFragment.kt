package com.renmerel.tiktik.page.theater

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMUserInfo
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.ImChatFragmentBinding
import com.renmerel.tiktik.i.a.UserStore
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.page.detail.im.ui.IMEditorText
import com.renmerel.tiktik.page.detail.v.ChatRoomEvents
import com.renmerel.tiktik.page.detail.v.OwnerEvents
import com.renmerel.tiktik.page.detail.v.RoomManager
import com.renmerel.tiktik.page.detail.v.i0.EmojiItem
import com.renmerel.tiktik.page.theater.adapter.IMInfoAdapter
import com.renmerel.tiktik.page.theater.j1.ChatRoomManager
import com.renmerel.tiktik.util.AppUtils
import com.renmerel.tiktik.util.PlayLog
import com.renmerel.tiktik.util.l0.Category
import com.renmerel.tiktik.util.l0.g.ClickLog
import com.renmerel.tiktik.widget.sheet.AudioChatRoomInfoDialog

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatFragment : BaseFragment<ImChatFragmentBinding>(),
    ChatRoomEvents, OwnerEvents, ChatRoomManager.Listener {
    var roomVideoItem: VideoItem? = null

    var roomDetail: RoomDetail? = null

    var logPageName: String? = null

    var isSearch = false

    var changeRoomListener: SearchFragment.ChangeRoomListener? = null
    private var mSearchFragment: SearchFragment? = null
    /**
     * Both lateinit callbacks must be set before the user taps mic or public-room, or the click
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var goVoiceChatRoomListner: () -> Unit

    private lateinit var changePublicRoomClickListener: () -> Unit

    var isAttach = false

    /**
     * 是否初始化了imChatView
     */
    private var isInit = false

    private var mEmojiList: List<EmojiItem>? = null

    fun setGoVoiceChatRoomListner(goRoomListner: () -> Unit) {
        goVoiceChatRoomListner = goRoomListner
    }

    fun setChangePublicRoom(changePublicRoomClickListener: () -> Unit) {
        this.changePublicRoomClickListener = changePublicRoomClickListener
    }

    override fun onOwnerChanged(oldOwnerId: String?) {
        imInfoAdapter.notifyDataSetChanged()
    }

    override suspend fun initView() {
        // Set before the widget is filled, so a later refreshEmoji pushes its list straight to the
        // view instead of only caching it.
        isInit = true
        binding.imChatView.j(RoomManager.instance().G())
        binding.imChatView.x(requireActivity(), this)
        // Applies a list cached by refreshEmoji before the view existed; an empty or null cache
        // leaves the widget's emoji data as it was.
        if (!mEmojiList.isNullOrEmpty()) {
            binding.imChatView.setEmojiData(mEmojiList)
        }
        binding.imChatView.setMicClickListener {
            goVoiceChatRoomListner.invoke()
            ClickLog(
                "\u5207\u6362\u8bed\u97f3",
                Category.together,
                "\u8be6\u60c5\u9875",
                userId()
            ).g()
        }
        binding.imChatView.setChangePublicRoomClickListener {
            changePublicRoomClickListener.invoke()
        }
        binding.imChatView.setShareClickListener {
            getRoomPassword(userId())
            ClickLog(
                "\u5206\u4eab",
                Category.together,
                "\u8be6\u60c5\u9875",
                userId()
            ).g()
        }
        binding.rlImMemmber.setOnClickListener {
            binding.imChatView.p()
        }
        binding.recycler.adapter = imInfoAdapter
        binding.recycler.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item, the last one included, gets ITEM_GAP (3) run through AppUtils.g as a
                // right-hand gap.
                outRect.right = AppUtils.g(ITEM_GAP.toFloat()).toInt()
            }
        })
        imInfoAdapter.data = memberList
        // The adapter holds this same list instance, so a click position indexes memberList
        // directly.
        imInfoAdapter.setOnItemClickListener { _, _, position ->
            val userInfo = memberList[position]
            val audioChatRoomInfoDialog =
                AudioChatRoomInfoDialog(userInfo.avatarUrl, userInfo.nickname, userInfo.userId)
            activity?.supportFragmentManager?.let {
                audioChatRoomInfoDialog.show(it, "ChatRoomInfo")
            }
            ClickLog(
                "\u7528\u6237\u5934\u50cf",
                Category.together,
                "\u8be6\u60c5\u9875",
                userId()
            ).g()
        }
        binding.tvInvite.setOnClickListener {
            getRoomPassword(userId())
            ClickLog(
                "\u9080\u8bf7",
                Category.together,
                "\u8be6\u60c5\u9875",
                userId()
            ).g()
        }
        // Registered here and unregistered in onDestroy.
        RoomManager.instance().x(this)
        ChatRoomManager.register(this)
        // Applies the isSearch value set before the view was built; it does nothing if the
        // fragment is not attached.
        searchMode(isSearch)
        binding.imChatView.o(constraintLayout)
        // An empty or null password is stored as "", and every emission, failed fetches included,
        // sends one play-log report.
        roomPasswordLiveData.observe(this) {
            roomKey = it ?: ""
            PlayLog.report(roomVideoItem, roomDetail?.chatRoomVo?.roomId, roomKey, logPageName)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }

    fun changeMicUI() {
        binding.imChatView.m()
    }

    fun cancelDelay2ChangeRoom() {
        mSearchFragment?.cancelDelay2ChangeRoom()
    }

    override fun onDestroy() {
        super.onDestroy()
        RoomManager.instance().d0(this)
        ChatRoomManager.unregister(this)
    }

    /**
     * Reversed from the name: show() hides the background and member row, and hide() shows them.
     */
    override fun show() {
        binding.ivBg.visibility = View.INVISIBLE
        binding.rlImMemmber.visibility = View.INVISIBLE
    }

    override fun hide() {
        binding.ivBg.visibility = View.VISIBLE
        binding.rlImMemmber.visibility = View.VISIBLE
    }

    override fun kickOut(userId: String) {
    }

    /**
     * The copy-on-write list lets the adapter iterate while the member callback replaces its
     * contents without a ConcurrentModificationException.
     */
    val memberList = CopyOnWriteArrayList<EMUserInfo>()
    /**
     * The member callback may arrive off the main thread, so the views are updated on Main. A null
     * map clears the list and the count shows 0.
     */
    override fun chatRoomMembersChange(members: Map<String, EMUserInfo>?) {
        launch(Dispatchers.Main) {
            memberList.clear()
            if (members != null) {
                memberList.addAll(members.values)
            }
            binding.tvCount.text = String.format(
                resources
                    .getString(R.string.chat_room_count), memberList.size
            )
            imInfoAdapter.notifyDataSetChanged()
        }
    }

    override fun bindSpeak(userId: String, speak: Boolean) {
        launch(Dispatchers.Main) {
            // Only the current user's own mute state changes the input box. speak == true disables
            // it and shows the blocked hint.
            if (userId == UserStore.current()?.id.toString()) {
                if (speak) {
                    binding.imChatView.findViewById<IMEditorText>(com.renmerel.tiktik.R.id.et_msg).isEnabled =
                        false
                    binding.imChatView.findViewById<IMEditorText>(com.renmerel.tiktik.R.id.et_msg)
                        .setHint(AppUtils.getString(R.string.block_chat))
                } else {
                    binding.imChatView.findViewById<IMEditorText>(com.renmerel.tiktik.R.id.et_msg).isEnabled =
                        true
                    binding.imChatView.findViewById<IMEditorText>(com.renmerel.tiktik.R.id.et_msg)
                        .setHint(AppUtils.getString(R.string.im_chart_hit_text))
                }
            }
        }
    }

    /**
     * Stays "" until the first password result arrives.
     */
    private var roomKey: String = ""
    /**
     * A null, empty or failed fetch posts "", so observers always get a value. onError, if given,
     * receives only the exception message.
     */
    private fun getRoomPassword(key: String, onError: ((String?) -> Unit)? = null) {
        callAsync(apiBlock = {
            fetchPassword(key)
                .let { pass ->
                    if (pass.isNullOrEmpty().not()) {
                        // postValue is used because it may be called from any thread, unlike
                        // setValue.
                        roomPasswordLiveData.postValue(pass)
                    } else {
                        roomPasswordLiveData.postValue("")
                    }
                }
        }, errorBlock = {
            roomPasswordLiveData.postValue("")
            onError?.invoke(it.message)
        })
    }

    val roomPasswordLiveData = MutableLiveData<String>()

    private val imInfoAdapter: IMInfoAdapter =
        IMInfoAdapter()

    companion object {
        private const val ITEM_GAP = 3
    }

    private var constraintLayout: ConstraintLayout? = null

    /**
     * 屏幕切换时进行layout调整
     */
    fun screenChange() {
        binding.imChatView.N()
    }

    fun landscapeHideSoftKeyboard() {
        binding.imChatView?.K()
    }

    /**
     * Returns early without a host, because childFragmentManager needs the fragment attached. The
     * search fragment is reused while search stays on. Turning search off removes it and drops the
     * reference, so the next one picks up the current log name, video and room.
     */
    fun searchMode(isSearch: Boolean) {
        if (!isAttach) {
            return
        }
        if (isSearch) {
            if (mSearchFragment == null) {
                mSearchFragment = SearchFragment()
                mSearchFragment?.setLogPageName(logPageName)
                mSearchFragment?.setVideoItem(roomVideoItem)
                mSearchFragment?.setRoomDetail(roomDetail)
                mSearchFragment?.setChangeRoomListener(changeRoomListener)
            }
            AppUtils.z(
                childFragmentManager,
                mSearchFragment!!, "search_tag", R.id.container_search
            )
        } else {
            AppUtils.n(childFragmentManager, mSearchFragment, "search_tag")
            mSearchFragment = null
        }
    }

    fun setLayoutSize(constraintLayout: ConstraintLayout) {
        this.constraintLayout = constraintLayout
    }


    fun setPublicRoom(isShow: Boolean) {
        binding.imChatView.setPublicRoom(isShow)
    }

    fun sendSeasonChangeTips(text: String) {
        binding.imChatView.i(text)
    }

    fun refreshEmoji(emojiList: List<EmojiItem>?) {
        mEmojiList = emojiList
        if (isInit && !emojiList.isNullOrEmpty()) {
            binding.imChatView.setEmojiData(mEmojiList)
        }
    }

    fun refreshAdapter() {
        imInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Same visibility result as hide().
     */
    fun softKeyHide() {
        binding.ivBg.visibility = View.VISIBLE
        binding.rlImMemmber.visibility = View.VISIBLE
    }

}
