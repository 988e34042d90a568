/*
 * Runs the room chat panel for the theater screen. loadData wires the embedded imChatView, the
 * horizontal member avatar strip and the invite and share buttons, and it registers this fragment
 * for owner changes. The host pushes state in through public methods (member map, mute state,
 * emoji list, rob or search mode, keyboard changes), and each one updates views or the adapter.
 * memberList is the one list that the adapter reads and that item clicks index into. Invite and
 * share both request a room password and post it to roomPasswordLiveData, whose observer then
 * starts the share with that key.
 */
package com.renmerel.tiktik.page.theater

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMUserInfo
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.ImChatFragmentBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomPrivacy
import com.renmerel.tiktik.page.detail.im.OnPanelVisibilityListener
import com.renmerel.tiktik.page.detail.im.bean.EmojiBean
import com.renmerel.tiktik.page.detail.im.event.OnRoomMemberListener
import com.renmerel.tiktik.page.detail.im.ui.IMEditorText
import com.renmerel.tiktik.page.theater.adapter.IMInfoAdapter
import com.renmerel.tiktik.page.theater.util.TheaterMessageDispatcher
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ShareUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.widget.sheet.ProfileActionSheet

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves OnPanelVisibilityListener through show() and hide(), and the dispatcher's owner-change
 * callback through onOwnerChanged.
 */
class TheaterFragment : BaseFragment<ImChatFragmentBinding>(),
    OnPanelVisibilityListener, TheaterMessageDispatcher.OnOwnerChangeListener {
    /**
     * Passed on to SearchFragment when it is created and to ShareUtil.shareRoom on each share.
     */
    var roomVideoItem: VideoItem? = null

    /**
     * Also decides the public-room flag in loadData; a null value there counts as not public.
     */
    var roomDetail: RoomDetail? = null

    var logPageName: String? = null

    /**
     * The wanted search mode, read by loadData, so a value set before the view loads still takes
     * effect.
     */
    var isSearch = false

    var changeRoomListener: SearchFragment.ChangeRoomListener? = null
    private var mSearchFragment: SearchFragment? = null
    /**
     * lateinit, so setGoVoiceChatRoomListner must run before the mic button is tapped, or invoke
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var goVoiceChatRoomListner: () -> Unit

    /**
     * Same rule: setChangePublicRoom must run before that button in imChatView is tapped.
     */
    private lateinit var changePublicRoomClickListener: () -> Unit

    /**
     * Kept by onAttach and onDetach; searchMode does nothing while this is false, since it needs
     * childFragmentManager.
     */
    var isAttach = false

    /**
     * 是否初始化了imChatView
     */
    private var isInit = false

    /**
     * Cached so emoji data that arrives before loadData can be applied once imChatView is open.
     */
    private var mEmojiList: List<EmojiBean>? = null

    fun setGoVoiceChatRoomListner(goRoomListner: () -> Unit) {
        goVoiceChatRoomListner = goRoomListner
    }

    fun setChangePublicRoom(changePublicRoomClickListener: () -> Unit) {
        this.changePublicRoomClickListener = changePublicRoomClickListener
    }

    /**
     * oldOwnerId is not used; every item is rebound so the strip can redraw whoever is owner now.
     */
    override fun onOwnerChanged(oldOwnerId: String?) {
        imInfoAdapter.notifyDataSetChanged()
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) = ImChatFragmentBinding.inflate(inflater, parent, false)

    override suspend fun loadData() {
        // Set first, so from here on refreshEmoji pushes its data straight to imChatView.
        isInit = true
        binding.imChatView.open(requireActivity(), this)
        binding.imChatView.setGiftListener(activity as? OnRoomMemberListener)
        // The room is public only when privacy equals RoomPrivacy.pub.ordinal; a null roomDetail
        // or chatRoomVo yields false.
        binding.imChatView.setPublicRoom(roomDetail?.chatRoomVo?.privacy == RoomPrivacy.pub.ordinal)
        if (!mEmojiList.isNullOrEmpty()) {
            binding.imChatView.setEmojiData(mEmojiList)
        }
        binding.imChatView.setMicClickListener {
            goVoiceChatRoomListner.invoke()
            LogEvent(
                "\u5207\u6362\u8bed\u97f3",
                ClickEventSource.together,
                "\u8be6\u60c5\u9875",
                RoomHolder.roomId
            ).report()
        }
        binding.imChatView.setChangePublicRoomClickListener {
            changePublicRoomClickListener.invoke()
        }
        // Share and invite take the same path: they request the password, and the
        // roomPasswordLiveData observer does the actual share.
        binding.imChatView.setShareClickListener {
            getRoomPassword(RoomHolder.roomId)
            LogEvent(
                "\u5206\u4eab",
                ClickEventSource.together,
                "\u8be6\u60c5\u9875",
                RoomHolder.roomId
            ).report()
        }
        // Tapping the member row closes the gift panel.
        binding.rlImMemmber.setOnClickListener {
            binding.imChatView.hideGiftPanel()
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
                // Every item, the last one included, gets ITEM_GAP (3) run through ViewUtils.dp2px as a
                // right-hand gap.
                outRect.right = ViewUtils.dp2px(ITEM_GAP.toFloat()).toInt()
            }
        })
        // The adapter holds memberList itself, so chatRoomMembersChange only has to refill it and
        // notify.
        imInfoAdapter.data = memberList
        // position indexes memberList directly, which holds because the adapter's data is that
        // same list.
        imInfoAdapter.setOnItemClickListener { _, _, position ->
            val userInfo = memberList[position]
            val audioChatRoomInfoDialog =
                ProfileActionSheet(userInfo.avatarUrl, userInfo.nickname, userInfo.userId)
            activity?.supportFragmentManager?.let {
                audioChatRoomInfoDialog.show(it, "ChatRoomInfo")
            }
            LogEvent(
                "\u7528\u6237\u5934\u50cf",
                ClickEventSource.together,
                "\u8be6\u60c5\u9875",
                RoomHolder.roomId
            ).report()
        }
        binding.tvInvite.setOnClickListener {
            getRoomPassword(RoomHolder.roomId)
            LogEvent(
                "\u9080\u8bf7",
                ClickEventSource.together,
                "\u8be6\u60c5\u9875",
                RoomHolder.roomId
            ).report()
        }
        // Paired with the removal in onDestroy.
        TheaterMessageDispatcher.addOwnerChangeListener(this)
        // Applies the isSearch value set before load; it is a no-op if the fragment is not
        // attached.
        searchMode(isSearch)
        // constraintLayout comes from setLayoutSize, so if that was not called first, null is
        // passed here.
        binding.imChatView.setContainer(constraintLayout)
        // Each posted password starts one share; a null value maps to an empty key, and the share
        // still goes ahead.
        roomPasswordLiveData.observe(this) {
            roomKey = it ?: ""
            ShareUtil.shareRoom(roomVideoItem, roomDetail?.chatRoomVo?.roomId, roomKey, logPageName)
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
        binding.imChatView.updateMicState()
    }

    /**
     * Forwards only while a search fragment exists; otherwise nothing happens.
     */
    fun cancelDelay2ChangeRoom() {
        mSearchFragment?.cancelDelay2ChangeRoom()
    }

    override fun onDestroy() {
        super.onDestroy()
        TheaterMessageDispatcher.removeOwnerChangeListener(this)
    }

    /**
     * This hides the background and the member row (INVISIBLE keeps their space), and hide() makes
     * them visible again.
     */
    override fun show() {
        binding.ivBg.visibility = View.INVISIBLE
        binding.rlImMemmber.visibility = View.INVISIBLE
    }

    override fun hide() {
        binding.ivBg.visibility = View.VISIBLE
        binding.rlImMemmber.visibility = View.VISIBLE
    }

    fun kickOut(userId: String) {
    }

    val memberList = CopyOnWriteArrayList<EMUserInfo>()
    /**
     * Replaces the whole list on the main thread, since it touches views. A null map empties it,
     * and a map of 4 users sets the count text to chat_room_count formatted with 4.
     */
    fun chatRoomMembersChange(members: Map<String, EMUserInfo>?) {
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

    fun bindSpeak(userId: String, muted: Boolean) {
        launch(Dispatchers.Main) {
            // Only the current user's own mute state changes the input box. muted == true disables
            // it and shows the blocked hint.
            if (userId == UserStore.currentUser()?.userId.toString()) {
                if (muted) {
                    binding.imChatView.findViewById<IMEditorText>(R.id.et_msg).isEnabled =
                        false
                    binding.imChatView.findViewById<IMEditorText>(R.id.et_msg)
                        .setHint(ViewUtils.getString(R.string.block_chat))
                } else {
                    binding.imChatView.findViewById<IMEditorText>(R.id.et_msg).isEnabled =
                        true
                    binding.imChatView.findViewById<IMEditorText>(R.id.et_msg)
                        .setHint(ViewUtils.getString(R.string.im_chart_hit_text))
                }
            }
        }
    }

    private var roomKey: String = ""
    /**
     * A null or empty result and any error all post "", so the observer still shares, only with an
     * empty key. On error, onError also gets the exception message.
     */
    private fun getRoomPassword(key: String?, onError: ((String?) -> Unit)? = null) {
        launchWithErrorHandler(block = {
            getRoomPassword(key)
                .let { pass ->
                    if (pass.isNullOrEmpty().not()) {
                        roomPasswordLiveData.postValue(pass)
                    } else {
                        roomPasswordLiveData.postValue("")
                    }
                }
        }, onError = {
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
        binding.imChatView.scrollToEnd()
    }

    fun landscapeHideSoftKeyboard() {
        binding.imChatView.hideKeyboard()
    }

    /**
     * Creates SearchFragment lazily and copies logPageName, roomVideoItem, roomDetail and
     * changeRoomListener only at creation, so later changes to those fields do not reach an
     * existing instance. Leaving search mode removes it and drops the reference, so the next entry
     * builds a fresh one with the current values.
     */
    fun searchMode(isSearch: Boolean) {
        if (!isAttach) {
            return
        }
        if (isSearch) {
            if (mSearchFragment == null) {
                mSearchFragment = SearchFragment()
                mSearchFragment?.logPageName = logPageName
                mSearchFragment?.videoItem = roomVideoItem
                mSearchFragment?.roomDetail = roomDetail
                mSearchFragment?.changeRoomListener = changeRoomListener
            }
            ViewUtils.showFragment(
                childFragmentManager,
                mSearchFragment!!, "search_tag", R.id.container_search
            )
        } else {
            ViewUtils.removeFragment(childFragmentManager, mSearchFragment)
            mSearchFragment = null
        }
    }

    /** Rob mode: the owner of a public room waits for others, with the matching screen over the chat. */
    fun setRobMode(robMode: Boolean) {
        // Stored as well, so a later loadData applies the same mode again.
        isSearch = robMode
        searchMode(robMode)
    }

    fun setLayoutSize(constraintLayout: ConstraintLayout) {
        this.constraintLayout = constraintLayout
    }


    fun setPublicRoom(isShow: Boolean) {
        binding.imChatView.setPublicRoom(isShow)
    }

    fun sendSeasonChangeTips(text: String) {
        binding.imChatView.addSystemText(text)
    }

    /**
     * The list is stored even when empty. It is pushed now only if loadData has already run and
     * the list is not empty; otherwise loadData applies it later.
     */
    fun refreshEmoji(emojiList: List<EmojiBean>?) {
        mEmojiList = emojiList
        if (isInit && !emojiList.isNullOrEmpty()) {
            binding.imChatView.setEmojiData(mEmojiList)
        }
    }

    fun refreshAdapter() {
        imInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Same visibility change as hide().
     */
    fun softKeyHide() {
        binding.ivBg.visibility = View.VISIBLE
        binding.rlImMemmber.visibility = View.VISIBLE
    }

    /** The keyboard rose ([isOn]) or fell: as show() / softKeyHide(), and the chat swaps its buttons for Send. */
    fun onKeyboardChanged(isOn: Boolean) {
        if (isOn) show() else softKeyHide()
        binding.imChatView.updateGiftButtons(isOn)
    }

}
