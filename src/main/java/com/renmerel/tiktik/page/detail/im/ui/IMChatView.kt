/*
 * Hosts a chat room screen: a message list, an input bar with picture, emoji, gift and mic
 * buttons, and a gift panel, all driven by one in-memory list of ChatMessage rows that the
 * ChatMessageAdapter displays. Construction inflates the layout, registers this view with
 * IMChatSdk and seeds the list with system rows. open must then be called with the activity before
 * the header, keyboard popup and gift panel can work. Outgoing messages are appended locally by
 * sendTypedMessage and sent through the SDK; SDK callbacks such as onRoomJoin, onRoomEvent,
 * onUserStatusChanged and onUserAction append or update rows and notify the adapter, which treats
 * a list index as its adapter position minus one because of the header row.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.hyphenate.EMError
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ImCallback
import com.renmerel.tiktik.page.detail.im.ImMessageType
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.ClickThrottle
import com.renmerel.tiktik.page.detail.im.OnCommandListener
import com.renmerel.tiktik.page.detail.im.OnRoomJoinListener
import com.renmerel.tiktik.page.detail.im.OnUserListener
import com.renmerel.tiktik.page.detail.im.OnUserStateListener
import com.renmerel.tiktik.page.detail.im.OnPanelVisibilityListener
import com.renmerel.tiktik.page.detail.im.KeyboardPopup
import com.renmerel.tiktik.page.detail.im.OnRoomEventListener
import com.renmerel.tiktik.page.detail.im.adapter.ChatMessageAdapter
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.page.detail.im.bean.EmojiBean
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.page.detail.im.event.OnRoomMemberListener
import com.renmerel.tiktik.page.detail.im.event.OnVoiceListener
import com.renmerel.tiktik.page.detail.im.ui.gift.IMGiftShieldView
import com.renmerel.tiktik.page.detail.im.ui.gift.IMGiftView
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.util.permission.PermissionUtil
import com.renmerel.tiktik.widget.MessageDialog
import com.renmerel.tiktik.widget.sheet.ProfileActionSheet
import com.isicristob.mirror.R as AppR
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.airbnb.lottie.LottieDrawable

/**
 * IM chat container view.
 *
 * This class encapsulates the chat UI, list presentation, input handling, message item clicks,
 * emoticons/gifts panel logic, and IM SDK callback handling.
 *
 * Key responsibilities:
 * 1. Build and refresh the RecyclerView message list.
 * 2. Handle picture preview, profile and translation actions on message items.
 * 3. Handle text/image/emoji message send events.
 * 4. Handle room events, user status, system commands, and gift events.
 * 5. Coordinate keyboard and large-image preview interactions.
 *
 * @param context Context.
 * @param attrs Layout attributes.
 */
class IMChatView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), OnRoomJoinListener, OnUserListener, OnUserStateListener,OnRoomEventListener, ImCallback,
    OnCommandListener, OnVoiceListener {
    private var rootView: View? = null //布局容器
    private lateinit var micClickListener: () -> Unit //点击麦位
    private lateinit var shareClickListener: () -> Unit //点击分享
    private lateinit var changePublicRoomClickListener: () -> Unit // 切换公屏
    private var headerView: View? = null //recycleView 头部
    private var activity: FragmentActivity? = null
    /**
     * Backing list for the adapter, handed over by setNewInstance in addSystemMessages. Its first
     * three or four entries are always the system rows, so code that reads the last item or fixed
     * indexes relies on it never being empty.
     */
    private var messages = ArrayList<ChatMessage>()
    private var adapter: ChatMessageAdapter? = null
    /**
     * Monitor shared by sendTypedMessage and the posted block in onRoomJoin, so local sends and
     * incoming messages never append to messages at the same time.
     */
    private val lock = "LOCK" //锁
    private var layoutManager: LinearLayoutManager? = null
    private var softKey: OnPanelVisibilityListener? = null //软键盘监听
    private var keyboardPopup: KeyboardPopup? = null //底部输入框等
    /**
     * Height of containerLayout, read again on each picture or gift tap; it stays 0 if
     * setContainer was never called.
     */
    private var dialogHeight = 0
    private var containerLayout : ConstraintLayout? = null
    /**
     * True while either the soft keyboard or the emoji panel is open; hideGiftPanel uses it to
     * decide whether to close them first.
     */
    private var keyboardShown = false  //软键盘是否展示
    /**
     * Height of the list captured once after the first layout; scrollToEnd falls back to it when
     * the current height reads as 0.
     */
    private var recyclerHeight = 0
    /**
     * Set when the emoji panel opens and cleared by hideGiftPanel; updateGiftButtons uses it to
     * choose which input buttons to show.
     */
    private var emojiMode = false
    private var giftListener : OnRoomMemberListener? = null
    /**
     * 3 * 60 * 1000 = 180000 ms. A new message whose time is at least this far after the last
     * row's time gets showTimeView set.
     */
    private val timeoutMillis: Int = 3 * 60 * 1000
    /**
     * Runs after the property initializers above, so giftListener is still null when init applies
     * it to the gift view; setGiftListener applies it again later.
     */
    init {
        init()
    }

    /**
     * Uses the activity's inflater, so it only yields a header after open has set activity. The
     * header occupies adapter position 0, which is why other methods add one to a list index when
     * notifying the adapter.
     */
    private fun addHeader(){
        headerView = activity?.layoutInflater?.inflate(AppR.layout.view_im_reycleview_head_layout, null)
        adapter?.addHeaderView(headerView!!)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Seeds the list with a top spacer, a system notice, an optional private room tip when the SDK
     * auto-joins, and the share tip. With auto-join the share tip lands at index 3, otherwise at
     * index 2, which updateUnreadCount and setPublicRoom rely on.
     */
    private fun addSystemMessages() {
        messages.add(ChatMessage("0", "0", ImViewTypeConfig.topSpace(), "", "", "", "", System.currentTimeMillis()))
        messages.add(ChatMessage("0", "0", ImViewTypeConfig.systemNotice(), "", "", "", context.getString(AppR.string.im_system_msg), System.currentTimeMillis()))
        if (IMChatSdk.getInstance().isAutoJoin) {
            messages.add(ChatMessage("0", "0", ImViewTypeConfig.privateRoomTip(), "", "", "", context.getString(AppR.string.im_private_room_msg), System.currentTimeMillis()))
        }
        val shareItem = ChatMessage("0", "0", ImViewTypeConfig.shareRoomTip(), "", "", "", context.getString(AppR.string.im_share_room_msg), System.currentTimeMillis())
        messages.add(shareItem)
        adapter?.setNewInstance(messages)
        adapter?.notifyDataSetChanged()
    }

    /**
     * 点击麦位
     */
    private fun invokeMicClick() {
        // When voice is closed and the room was not auto-joined, a toast is shown and the host
        // listener is skipped. In every other case micClickListener runs, so it must have been set
        // through setMicClickListener before the first tap.
        val voiceClosed = VoiceRoomManager.instance.isVoiceClosed()
        if (voiceClosed&& !IMChatSdk.getInstance().isAutoJoin) {
            ToastUtil2.show(ViewUtils.getString(AppR.string.room_closed))
            return
        }
        micClickListener()
    }

    /**
     * 更新未读消息数量
     */
    private fun updateUnreadCount() {
        // Only acts while the list holds fewer than six rows, marking the share tip with an unread
        // count of "1". With auto-join the share tip is list index 3, notified as adapter position
        // 4; without it, index 2 becomes position 3.
        if (messages.size < 6) {
            if (IMChatSdk.getInstance().isAutoJoin) messages[3].unreadCount = "1" else messages[2].unreadCount = "1"
            if (IMChatSdk.getInstance().isAutoJoin) adapter?.notifyItemChanged(4) else adapter?.notifyItemChanged(3)
        }
    }

    /**
     * Builds the view in a fixed order: layout inflation, click handlers, SDK registration,
     * adapter and layout manager, listeners, mic state, then the seed rows. The adapter must exist
     * before addSystemMessages hands it the list.
     */
    private fun init() {
        ImConfig.INSTANCE.setPageIndex(0)
        rootView = LayoutInflater.from(context).inflate(AppR.layout.layout_im_chat_view, this)
        findViewById<IMGiftView>(R.id.im_gift).setOnGiftListener(giftListener)
        // Dispatches taps on message rows by the row's view type, read from the ChatMessage stored
        // in the view's tag. Own pictures open from content and others' pictures from bigUrl; the
        // two tip rows call host listeners that must already be set.
        val onMessageClick = View.OnClickListener { v ->
            v?.tag?.let { tag ->
                if (tag is ChatMessage) {
                    when (tag.type) {
                        ImViewTypeConfig.myPicture() -> {
                            dialogHeight = containerLayout?.height ?: 0
                            activity?.let { BigPictureDialog(it, AppR.style.dialog_big_picture, dialogHeight, tag.content,).show() }
                        }
                        ImViewTypeConfig.otherPicture()  -> {
                            dialogHeight = containerLayout?.height ?: 0
                            activity?.let { BigPictureDialog(it, AppR.style.dialog_big_picture, dialogHeight,tag.bigUrl).show() }
                        }
                        ImViewTypeConfig.privateRoomTip() -> { changePublicRoomClickListener()  }
                        ImViewTypeConfig.shareRoomTip() -> { shareClickListener()  }
                    }
                }
            }
        }
        // Opens a profile action sheet for the tapped row's sender. Nothing is shown before open
        // has supplied the activity.
        val onHeadClick = View.OnClickListener { v ->
            v?.tag?.let { tag ->
                if (tag is ChatMessage) {
                    val profileFragment = ProfileActionSheet(tag.avatar,tag.nickName,tag.userId)
                     activity?.supportFragmentManager?.let { profileFragment.show(it,"SC") }
                }
            }
        }
        val onBackClick = View.OnClickListener { hideGiftPanel() }
        // Toggles translation for a row. State 2 is set when a request is made, and a tap on a row
        // already at 2 puts it back to 0 with no request. Any other state, including 1 which
        // onUserAction sets on arrival of the result, sends a new request.
        val onTranslationClick = View.OnClickListener { v ->
            v?.tag?.let { tag ->
                if (tag is ChatMessage) {
                    if (tag.translateStatus == 2) {
                        tag.translateStatus = 0
                    } else {
                        tag.translateStatus = 2
                        IMChatSdk.getInstance().translateMessage(tag.id,tag.conversationId,tag.content!!)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        IMChatSdk.getInstance().addTranslationListener(this)
        IMChatSdk.getInstance().setRoomCall(this)
        IMChatSdk.getInstance().addErrorListener(this)
        // The adapter receives the four row handlers and this view, which it can use for the
        // callbacks this class implements.
        adapter = ChatMessageAdapter(onMessageClick, onHeadClick, onBackClick, onTranslationClick,this)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Stacks the rows from the bottom, so a short conversation sits against the input bar, not
        // the top.
        layoutManager?.stackFromEnd = true
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initListeners()
        updateMicState()
        addSystemMessages()
        // Height is read in a posted block because it is 0 until the list has been laid out.
        findViewById<RecyclerView>(R.id.recycler_view).post {
            recyclerHeight = findViewById<RecyclerView>(R.id.recycler_view).height
        }

        // Opening the gift panel hides the bottom bar and the emoji panel and reports the panel as
        // shown to the host.
        findViewById<ImageView>(R.id.iv_gift).setOnClickListener {
            dialogHeight = containerLayout?.height ?: 0
            val layoutParams = findViewById<IMGiftView>(R.id.im_gift).layoutParams as LinearLayout.LayoutParams
            // The panel takes two thirds of the container height, for example 1200 px gives 800
            // px, and the full screen width.
            layoutParams.height = (dialogHeight * 0.6666667f).toInt()
            layoutParams.width = ViewUtils.getScreenWidth(context)
            findViewById<IMGiftView>(R.id.im_gift).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = GONE
            findViewById<View>(R.id.im_emoji).visibility = GONE
            softKey?.show()
            LogEvent("礼物", ClickEventSource.together, contentId = IMChatSdk.getInstance().roomId).report()
        }
        ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_gift), AppR.drawable.im_gift_icon)
    }

    /** 键盘相关回调 */
    private fun initKeyboardPopup() {
        // Requires activity to be non-null, so it only runs from open after activity is assigned.
        // The popup takes the input field, the emoji toggle, the list above and the emoji panel.
        keyboardPopup = KeyboardPopup.Builder(activity!!, activity!!.window)
            .setInputView(findViewById(R.id.et_msg))
            .setTriggerViews(findViewById<TextView>(R.id.tv_emoji))
            .setTopView(findViewById(R.id.recycler_view))
            .setEmojiView(findViewById(R.id.im_emoji))
            .build()
        // Each callback keeps keyboardShown and the host's panel listener in step with what is on
        // screen; opening paths also scroll to the latest message.
        keyboardPopup?.setListener(object : KeyboardPopup.Listener {
            override fun onKeyboardHidden() {
                Logger.debug("TAG======", "软键盘隐藏")
                keyboardShown = false
                softKey?.hide()
            }

            override fun onKeyboardShown() {
                ImConfig.INSTANCE.setPageIndex(0)
                keyboardShown = true
                Logger.debug("TAG======", "软键盘显示")
                softKey?.show()
                scrollToEnd()
            }

            override fun onKeyboardHeightChanged(height: Int) {
                keyboardShown = true
            }

            // Restores the toggle glyph, page index 0 and the closed state when the emoji panel
            // goes away.
            override fun onEmojiHidden() {
                ImConfig.INSTANCE.setPageIndex(0)
                findViewById<TextView>(R.id.tv_emoji).text = "\uE6D7"
                keyboardShown = false
                Logger.debug("TAG======", "表情包隐藏")
                softKey?.hide()
            }

            // Swaps the picture and gift buttons for the send button and sets page index 1 while
            // the emoji panel is open, then marks emojiMode so updateGiftButtons keeps that
            // layout.
            override fun onEmojiShown() {
                findViewById<TextView>(R.id.tv_picture).visibility = GONE
                findViewById<ImageView>(R.id.iv_gift).visibility = GONE
                findViewById<TextView>(R.id.tv_send).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_emoji).text = "\uE6D5"
                keyboardShown = true
                ImConfig.INSTANCE.setPageIndex(1)
                softKey?.show()
                emojiMode = true
                scrollToEnd()
                Logger.error("TAG======", "表情包显示")
                LogEvent("表情包", ClickEventSource.together, "详情页",RoomHolder.currentSource()).report()
            }

        })
    }
    /**
     * 初始化入口
     */
    fun open(activity: FragmentActivity,softKey: OnPanelVisibilityListener) {
        // activity has to be assigned before addHeader and initKeyboardPopup, both of which read
        // it.
        this.activity = activity
        addHeader()
        this.softKey = softKey
        initKeyboardPopup()
        findViewById<IMGiftView>(R.id.im_gift).attach(activity,this)
    }

    /** 收起键盘 */
    fun hideKeyboard() {
        keyboardPopup?.hideSoftKeyboard()
    }

    /** 滚动到底部 */
    fun scrollToEnd() {
        try {
            var height = 0
            height = findViewById<RecyclerView>(R.id.recycler_view).height * 2
            if (height == 0) {
                height = recyclerHeight
            }
            // 根据测量高度滚动
            findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                findViewById<RecyclerView>(R.id.recycler_view).scrollBy(0, height)
            }, 50)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发送消息
     */
    @SuppressLint("NotifyDataSetChanged")
    fun sendTypedMessage(type: ImMessageType, text: String, id: String) {
        synchronized(lock) {
            val chatMessage: ChatMessage?
            val nowTime = System.currentTimeMillis()
            var showTimeView = false
            // The seed rows keep the list non-empty, so the last index is always valid; a null
            // time counts as 0, which always turns showTimeView on.
            val lastMessageTime = messages[messages.size-1].time
            if (nowTime - (lastMessageTime ?: 0) >= timeoutMillis) {
                showTimeView = true
            }
            when (type) {
                ImMessageType.IM_USER_TEXT_MSG -> {
                    val msg = ChatMessage(id, "",ImViewTypeConfig.myText(), UserStore.getCurrentUser()?.userId.toString() ,UserStore.getCurrentUser()?.nickname,UserStore.getCurrentUser()?.avatar,text, nowTime, showTimeView)
                    messages.add(msg)
                    chatMessage = msg
                }
                ImMessageType.IM_USER_PICTURE_MSG -> {
                    val msg = ChatMessage(id, "", ImViewTypeConfig.myPicture(),UserStore.getCurrentUser()?.userId.toString(),UserStore.getCurrentUser()?.nickname,UserStore.getCurrentUser()?.avatar,text, nowTime , showTimeView)
                    messages.add(msg)
                    chatMessage = msg
                }
                ImMessageType.IM_USER_EMOJI_MSG -> {
                    val msg = ChatMessage(id, "", ImViewTypeConfig.myEmoji(),UserStore.getCurrentUser()?.userId.toString(),UserStore.getCurrentUser()?.nickname,UserStore.getCurrentUser()?.avatar,text, nowTime , showTimeView)
                    messages.add(msg)
                    chatMessage = msg
                }
                else -> { chatMessage = null }
            }
            updateUnreadCount()
            adapter?.notifyItemInserted(messages.size -1)
            adapter?.notifyDataSetChanged()
            val secondRoomCall = IMChatSdk.getInstance().secondRoomCall
            secondRoomCall?.onRoomInfo(chatMessage!!)
            scrollToEnd()
        }
    }

    /**
     * Rows are always appended, but the adapter is only notified while the list is visible, so a
     * hidden list catches up on a later notification.
     */
    override fun onRoomEvent(bean: ChatMessage) {
        messages.add(bean)
        if (findViewById<RecyclerView>(R.id.recycler_view).visibility == View.VISIBLE){
            updateUnreadCount()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * An incoming mute or unmute for the current user adds a system row carrying the banned or
     * unbanned text.
     */
    override fun onUserStatusChanged(isMute: Boolean, userId: String) {
        // Acts only when the change is the current user's and the id is in the SDK's muted list
        // (the SDK tells before it drops an unmuted id). Otherwise no notice is added.
        val me = IMChatSdk.getInstance().mutedUsers.find { mutedId -> mutedId == userId && mutedId == UserStore.getCurrentUser()?.userId.toString() }
        if (me != null) {
            if (isMute) {
                val systemBanedSendMessage = ChatMessage(
                    "0", "0",  ImViewTypeConfig.systemText(), "", "", "",
                    ViewUtils.getString(AppR.string.im_chat_list_banned_speak),System.currentTimeMillis()
                )
                messages.add(systemBanedSendMessage)
            } else {
                val systemUnBanedSendMessage =  ChatMessage(
                    "0", "0", ImViewTypeConfig.systemText(), "", "", "",
                    ViewUtils.getString(AppR.string.im_chat_list_unbanned_speak),System.currentTimeMillis()
                )
                messages.add(systemUnBanedSendMessage)
            }
            // Notification is posted to the list's thread because the SDK callback may arrive
            // elsewhere.
            findViewById<RecyclerView>(R.id.recycler_view).post {
                updateUnreadCount()
                adapter?.notifyItemInserted(messages.size -1)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 数据类型 215 禁言提示信息
     */
    override fun onCommand(type: Int, tag: String) {
        // A user-muted code only shows a toast, while muted-by-admin opens a dialog under the
        // given tag, which needs open to have supplied the activity.
        when (type) {
            EMError.USER_MUTED -> {
                ToastUtil2.show(ViewUtils.getString(AppR.string.im_chat_list_banned_speak).toString())
            }
            EMError.USER_MUTED_BY_ADMIN -> {
                val messageDialog = MessageDialog(ViewUtils.getString(AppR.string.im_curren_room_by_system_bind_speak_title),ViewUtils.getString(AppR.string.im_curren_room_by_system_bind_speak_content),ViewUtils.getString(AppR.string.close))
                messageDialog.show(activity?.supportFragmentManager!!, tag)
            }
        }
    }

    /**
     * Stores the translation text on the row whose id matches and sets its state to 1. The
     * matching row is then found in the adapter's data and its position is shifted by one for the
     * header before the change is notified.
     */
    override fun onUserAction(id: String, content: String) {
        val messageTranstion = messages.find { message -> id == message.id }
        messageTranstion?.translation = content
        messageTranstion?.translateStatus = 1
        adapter?.let {
            val rows = it.data
            for (row in rows) {
                if ((id == row.id)) {
                    val position = adapter?.getItemPosition(row) ?: 0
                    adapter?.notifyItemChanged(position + 1)
                }
            }
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onRoomJoin(id: String,
        conversationId: String,
        avatar: String?,
        type: ImMessageType,
        text: String,
        userName: String,
        nickname: String?,
        pictureState: Int?,
        bigUrl: String?,
        senderName: String?,
        giftUrl: String?,
        giftNumber: Int?,
        hitCount: Int?,
        senderId: Int?) {
        // The SDK may call from its own thread: the list behind the adapter changes on the UI
        // thread only, together with its notifications.
        findViewById<RecyclerView>(R.id.recycler_view).post { synchronized(lock) {
            var setMessage = false
            val nowTime = System.currentTimeMillis()
            val lastMessageTime = messages[messages.size-1].time
            val showTimeView = nowTime - (lastMessageTime ?: 0) >= timeoutMillis
            when (type) {
                ImMessageType.IM_USER_TEXT_MSG -> {
                    messages.add(ChatMessage(id,conversationId, ImViewTypeConfig.otherText(),userName,nickname,avatar,text,nowTime,showTimeView))
                    setMessage = true
                }
                ImMessageType.IM_USER_PICTURE_MSG -> {
                    // A picture id that is already present updates pictureState and bigUrl in
                    // place, so repeated picture events for one message change a single row and
                    // insert nothing.
                    val findItem= messages.find { chatMessage -> id == chatMessage.id }
                    if (findItem == null) {
                        setMessage = true
                        messages.add(ChatMessage(id,conversationId, ImViewTypeConfig.otherPicture(),userName,nickname,avatar,text,nowTime,showTimeView,
                            pictureState, null, null, null, bigUrl))
                    } else {
                        setMessage = false
                        findItem.pictureState = pictureState
                        findItem.bigUrl = bigUrl
                    }
                }
                ImMessageType.IM_USER_EMOJI_MSG -> {
                    messages.add(ChatMessage(id,conversationId, ImViewTypeConfig.otherEmoji(),userName,nickname,avatar,text,nowTime,showTimeView))
                    setMessage = true
                }
                ImMessageType.IM_WELCOME_MSG -> {
                    messages.add(ChatMessage(id,conversationId, ImViewTypeConfig.welcome(),userName,nickname,avatar,text,nowTime,showTimeView))
                    setMessage = true
                }
                ImMessageType.IM_SEND_WELCOME_MSG -> {
                    messages.add(ChatMessage(id,conversationId, ImViewTypeConfig.sendWelcome(),userName,nickname,avatar,text,nowTime,showTimeView))
                    setMessage = true
                }
                ImMessageType.IM_RECEIVE_GIFT_MSG -> {
                    // The sender is shown as the localized "you" when senderId equals the current
                    // user's id, otherwise as senderName, or an empty string when that is null.
                    val giftUserName = if (senderId == UserStore.getCurrentUser()?.userId) ViewUtils.getString(AppR.string.you) else (senderName ?: "")
                    messages.add(ChatMessage(id,conversationId, ImViewTypeConfig.gift(),userName,nickname,avatar,text,nowTime,showTimeView,
                        null, null, null, null, null, bigUrl, null,
                        giftUserName, giftUrl, giftNumber, hitCount, text))
                    setMessage = true
                }
                else -> {}
            }

            // notifyItemInserted fires only when a row was actually appended.
            if (setMessage) {
                updateUnreadCount()
                adapter?.notifyItemInserted(messages.size -1)
            }
            // Runs even when nothing was appended, so an in-place picture update is redrawn.
            adapter?.notifyDataSetChanged()
            scrollToEnd()
        } }
    }

    override fun onVoiceStateChanged(state: Int) {
    }

    /**
     * Appends a plain system text row and refreshes the list without scrolling.
     */
    fun addSystemText(text : String){
        val systemUnBanedSendMessage =  ChatMessage("0", "0",  ImViewTypeConfig.systemText(), "", "", "", text,System.currentTimeMillis())
        messages.add(systemUnBanedSendMessage)
        updateUnreadCount()
        adapter?.notifyDataSetChanged()
    }

    fun setMicVisible(isVisible: Boolean){
        findViewById<FrameLayout>(R.id.fl_mic).visibility = if (isVisible) VISIBLE else GONE
    }

    override fun onVoiceStart() {
        findViewById<IMGiftView>(R.id.im_gift).visibility = VISIBLE
    }

    override fun onVoiceStop() {
        
    }
    /**
     * 更新麦位状态
     */
    fun updateMicState(){
        if (VoiceRoomManager.instance.isVoiceClosed()){
            findViewById<LottieAnimationView>(R.id.anima_mick).visibility = INVISIBLE
            findViewById<ImageView>(R.id.iv_mick).visibility = VISIBLE
            findViewById<ImageView>(R.id.iv_mick).isSelected = false
        } else {
            findViewById<ImageView>(R.id.iv_mick).isSelected = true
            val value = VoiceRoomManager.instance.upperUsers.value
            if ((value?.size ?: 0) > 0) {
                findViewById<LottieAnimationView>(R.id.anima_mick).setAnimation(AppR.raw.im_chat_room_link_mic)
                findViewById<LottieAnimationView>(R.id.anima_mick).repeatCount = LottieDrawable.INFINITE
                findViewById<LottieAnimationView>(R.id.anima_mick).playAnimation()
                findViewById<LottieAnimationView>(R.id.anima_mick).visibility = VISIBLE
                findViewById<ImageView>(R.id.iv_mick).visibility = INVISIBLE
            } else {
                findViewById<LottieAnimationView>(R.id.anima_mick).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.anima_mick).visibility = INVISIBLE
                findViewById<ImageView>(R.id.iv_mick).visibility = VISIBLE
            }
        }
    }

    fun setContainer(container : ConstraintLayout?){
        containerLayout = container
    }

    fun setChangePublicRoomClickListener(listener : () -> Unit){
        changePublicRoomClickListener = listener
    }
    /**
     * 设置表情数据
     * */
    fun setEmojiData(data: List<EmojiBean>?) {
        // A null or empty list leaves the emoji panel as it was.
        if (!data.isNullOrEmpty()) {
            findViewById<IMEmojiView>(R.id.im_emoji)?.setData(data, this , false)
        }
    }

    fun setMicClickListener(listener : () -> Unit){
        micClickListener = listener
    }

    fun setPublicRoom(isPublicIMRoom : Boolean){
        // Only applies with auto-join, where index 2 is the private room tip row added in
        // addSystemMessages.
        if (IMChatSdk.getInstance().isAutoJoin && isPublicIMRoom){
            messages[2].publicRoom = true
            adapter?.notifyDataSetChanged()
        }
    }

    fun setShareClickListener(listener: () -> Unit) {
        shareClickListener = listener
    }

    fun setGiftListener(giftListener: OnRoomMemberListener?) {
        this.giftListener = giftListener
        if (findViewById<IMGiftView>(R.id.im_gift) != null) {
            findViewById<IMGiftView>(R.id.im_gift).setOnGiftListener(this.giftListener)
        }
    }

    /**
     * Closes the emoji panel and keyboard only when keyboardShown says one is open, pops the
     * activity's back stack, then restores the input bar, clears emojiMode, resets the gift view
     * and tells the host the panel is hidden.
     */
    fun hideGiftPanel(){
        if (keyboardShown) {
            keyboardPopup?.hideEmojiPanel()
            keyboardPopup?.hideSoftKeyboard()
        }
        activity?.supportFragmentManager?.popBackStack()
        findViewById<IMGiftView>(R.id.im_gift).visibility = GONE
        findViewById<TextView>(R.id.tv_picture).visibility = VISIBLE
        findViewById<TextView>(R.id.tv_emoji).visibility = VISIBLE
        findViewById<ImageView>(R.id.iv_gift).visibility = VISIBLE
        findViewById<TextView>(R.id.tv_send).visibility = GONE
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = VISIBLE
        emojiMode = false
        findViewById<IMGiftView>(R.id.im_gift).reset()
        softKey?.hide()
    }

    /**
     * 初始化事件
     */
    private fun initListeners() {
        // Registers this view for incoming messages, which reach onRoomJoin, and attaches a scroll
        // listener.
        IMChatSdk.getInstance().addMessageListener2(this)
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(ScrollListener())
        //点击麦位
        findViewById<ImageView>(R.id.iv_mick).setOnClickListener {
            keyboardPopup?.hideSoftKeyboard()
            invokeMicClick()
        }
        //点击麦位
        findViewById<LottieAnimationView>(R.id.anima_mick).setOnClickListener {
            keyboardPopup?.hideSoftKeyboard()
            invokeMicClick()
        }
        findViewById<TextView>(R.id.tv_picture).setOnClickListener {
            LogEvent(
                "图片",
                ClickEventSource.together,
                "详情页",
                RoomHolder.currentSource()
            ).report()
            // The tap is logged first; a user found in the SDK's muted list then stops silently,
            // with no toast.
            val mutedSelf = IMChatSdk.getInstance().mutedUsers.find { user -> user == UserStore.getCurrentUser()?.userId.toString() }
            if (mutedSelf != null){
               return@setOnClickListener
            }
            // Without storage permission a toast is shown and the gallery does not open.
            if (PermissionUtil.hasStoragePermission(activity)) {
                PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            val filePath = result?.get(0)?.realPath
                            Logger.debug("获取相册图片地址", filePath.toString())
                            // Only the first picked item is sent, and an empty path is used when
                            // nothing is returned. The echo carries the message id, so the upload
                            // progress updates it in place.
                            val msgId = IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_PICTURE_MSG, result?.get(0)?.realPath ?: "")
                            sendTypedMessage(ImMessageType.IM_USER_PICTURE_MSG, result?.get(0)?.realPath ?: "", msgId)
                        }

                        override fun onCancel() {}
                    })
            } else {
                val noPermissionText = activity?.getString(AppR.string.im_permission_granted) ?: ""
                ToastUtil2.show(noPermissionText)
            }
        }
        val text = findViewById<IMEditorText>(R.id.et_msg)
        text?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,after: Int) {
            }

            // Non-empty input enables the send button in the accent colour and picks the
            // multi-line background once the field wraps past one line. Empty input disables send,
            // restores the main text colour and shows the emoji and picture row again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,count: Int) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    if (findViewById<IMEditorText>(R.id.et_msg)?.lineCount ?: 0 > 1) {
                        findViewById<LinearLayout>(R.id.ll_input_bg).background = context.resources.getDrawable(AppR.drawable.view_im_chart_edittext_more_line_bg)
                    } else {
                        findViewById<LinearLayout>(R.id.ll_input_bg).background = context.resources.getDrawable(AppR.drawable.view_im_chart_edittext_bg)
                    }
                    findViewById<TextView>(R.id.tv_send).isClickable = true
                    findViewById<TextView>(R.id.tv_send).setTextColor(context.resources.getColor(AppR.color.accent_color))
                } else {
                    findViewById<LinearLayout>(R.id.ll_emoji_picture).visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_send).isClickable = false
                    findViewById<TextView>(R.id.tv_send).setTextColor(context.resources.getColor(AppR.color.main_text_color))
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }

        })
        //发送消息
        findViewById<TextView>(R.id.tv_send)?.setOnClickListener { v ->
            val text = findViewById<IMEditorText>(R.id.et_msg).text.toString()
            // Whitespace-only input is ignored; trimmed text longer than 500 characters, for
            // example 501, is rejected with a toast.
            val trim = text.trim()
            if (!TextUtils.isEmpty(trim)) {
                if (trim.length > 500) {
                    ToastUtil2.show(ViewUtils.getString(AppR.string.im_chat_content_too_long))
                    return@setOnClickListener
                }
                /** 判断是否为重复文字 */
                val chatMessageContent = ChatMessage("id", "",  ImViewTypeConfig.myText(), UserStore.getCurrentUser()?.userId.toString(), UserStore.getCurrentUser()?.nickname, UserStore.getCurrentUser()?.avatar, trim, 0,false)
                if (!isDuplicate(chatMessageContent)) {
                    // The local row is added before the SDK send, and the input is cleared last.
                    sendTypedMessage(ImMessageType.IM_USER_TEXT_MSG, trim, "")
                    IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_TEXT_MSG, trim)
                    findViewById<IMEditorText>(R.id.et_msg).setText(null)
                } else {
                    ToastUtil2.show(ViewUtils.getString(AppR.string.im_speak_too_fast))
                }
            }
        }
    }

    fun showGiftShieldTip(){
        // The tip popup only appears when the stored flag equals 1, anchored 80 dp above the
        // bottom of the gift icon.
        val showTipTXT = GrootApplication.appServices.prefs().getInt(ImConfig.INSTANCE.shieldGiftEffectTipKey, 0)
        if (showTipTXT == 1){
            IMGiftShieldView(getContext()).showAsDropDown(findViewById<ImageView>(R.id.iv_gift),0,-(ViewUtils.dp2px(80f).toInt()))
        }
    }

    /**
     * 点击EmoJi Item
     * */
    override fun onUserChanged(url: String) {
        // Taps that ClickThrottle rejects send nothing; an allowed tap adds the emoji row locally,
        // then sends it through the SDK.
        if (!ClickThrottle.allowClick()) {
            return
        }
        sendTypedMessage(ImMessageType.IM_USER_EMOJI_MSG, url,"")
        IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_EMOJI_MSG, url)
    }

    /**
     * 根据表情面板状态切换发送按钮与图片、礼物按钮
     */
    fun updateGiftButtons(isOn: Boolean) {
        // Panel off in emoji mode, or panel on outside emoji mode, shows the send button in place
        // of picture and gift. Panel off outside emoji mode restores picture and gift. Panel on in
        // emoji mode changes nothing.
        if (!isOn && emojiMode) {
            findViewById<TextView>(R.id.tv_picture).visibility = GONE
            findViewById<ImageView>(R.id.iv_gift).visibility = GONE
            findViewById<TextView>(R.id.tv_send).visibility = VISIBLE
        } else if (isOn && !emojiMode) {
            findViewById<TextView>(R.id.tv_picture).visibility = GONE
            findViewById<ImageView>(R.id.iv_gift).visibility = GONE
            findViewById<TextView>(R.id.tv_send).visibility = VISIBLE
            emojiMode = false
        } else if (!isOn && !emojiMode) {
            findViewById<TextView>(R.id.tv_picture).visibility = VISIBLE
            findViewById<ImageView>(R.id.iv_gift).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_send).visibility = GONE
        }
    }
    /**
     * 是否为重发文本
     * @param other 发送文本
     */
    private fun isDuplicate(other: ChatMessage): Boolean {
        // A text counts as a repeat when the list has more than three rows and both of the last
        // two rows have the same sender and content. Example: sending "hi" after two consecutive
        // "hi" rows from the same user is refused, while a third "hi" after "hi", "ok" goes
        // through.
        if (messages.size > 3 &&
            other.userId == messages[messages.size-1].userId &&
            other.content == messages[messages.size-1].content &&
            other.userId == messages[messages.size-2].userId &&
            other.content == messages[messages.size-2].content
        ) {
            return true
        }
        return false
    }

    //列表滚动监听
    class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            /**滑动状态改变时调用 */ 
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            /**滑动时调用 */
            super.onScrolled(recyclerView, dx, dy)
        }
    }
}
