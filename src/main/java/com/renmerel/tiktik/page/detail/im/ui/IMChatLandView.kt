/*
 * A landscape chat panel for a room: it inflates its layout, shows a list of ChatMessage entries
 * in a RecyclerView through ChatMessageAdapter, and registers itself with IMChatSdk for incoming
 * messages, translations, errors, user state and commands. Typed text, emoji picks and SDK events
 * all end up in the one messages list, and each change is followed by an adapter notification and
 * usually a scroll to the bottom. The host calls bindActivity before dialog, profile and keyboard
 * features can work, and sets the three click lambdas before their views are tapped.
 * addWelcomeMessages hands the list to the adapter and must run before addMessage or onRoomJoin,
 * which read the last element of messages. The microphone controls mirror VoiceRoomManager through
 * updateMicVisibility and updateMicState.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.hyphenate.EMError
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ClickThrottle
import com.renmerel.tiktik.page.detail.im.ImCallback
import com.renmerel.tiktik.page.detail.im.ImMessageType
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.KeyboardPopup
import com.renmerel.tiktik.page.detail.im.OnCommandListener
import com.renmerel.tiktik.page.detail.im.OnPanelVisibilityListener
import com.renmerel.tiktik.page.detail.im.OnRoomInfoListener
import com.renmerel.tiktik.page.detail.im.OnRoomJoinListener
import com.renmerel.tiktik.page.detail.im.OnUserListener
import com.renmerel.tiktik.page.detail.im.OnUserStateListener
import com.renmerel.tiktik.page.detail.im.adapter.ChatMessageAdapter
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.page.detail.im.bean.EmojiBean
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.widget.MessageDialog
import com.renmerel.tiktik.widget.sheet.ProfileActionSheet
import com.isicristob.mirror.R as AppR

/**
 * One instance serves as listener for several SDK interfaces, so every callback below works on the
 * same messages list and adapter.
 */
class IMChatLandView : LinearLayout, OnRoomJoinListener, OnUserListener, OnUserStateListener,
    OnRoomInfoListener,
    ImCallback, OnCommandListener {
    /**
     * inflate with this as root attaches the layout to this view and returns this view, so
     * layoutView refers to the panel itself.
     */
    private var layoutView: View? = null
     /**
      * Read by initKeyboardPopup as the popup's top view, so it must be assigned before that runs.
      */
     var videoTop: LinearLayout? = null
    private var activity: FragmentActivity? = null
    private var adapter: ChatMessageAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var callback: OnPanelVisibilityListener? = null
    private var keyboardPopup: KeyboardPopup? = null
     /**
      * Given to KeyboardPopup as its emoji panel and filled by setEmojiData. Like videoTop, it
      * must be set before the popup is built.
      */
     var emojiView: IMEmojiView? = null
    /**
     * These three lambdas are lateinit. Their setters must run before the mic icon, the share tip
     * or the private-room tip is tapped, or the invoke throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var micClickListener: () -> Unit
    private lateinit var shareClickListener: () -> Unit
    private lateinit var changePublicRoomClickListener: () -> Unit

    /**
     * Everything is wired here, while activity is still null. Profile sheets, picture dialogs and
     * the keyboard popup only start working after bindActivity.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    fun setMicClickListener(listener: () -> Unit) {
        micClickListener = listener
    }

    fun setShareClickListener(listener: () -> Unit) {
        shareClickListener = listener
    }

    fun setChangePublicRoomClickListener(listener: () -> Unit) {
        changePublicRoomClickListener = listener
    }

    /**
     * When voice is closed and the room is not auto-join, only a toast is shown. Otherwise the
     * soft keyboard is hidden first, and the mic action runs 100 ms later on the main looper, so
     * the two do not start in the same frame.
     */
    private fun onMicClicked() {
        val roomManager = VoiceRoomManager.instance
        if (roomManager.isVoiceClosed() && !IMChatSdk.getInstance().isAutoJoin) {
            ToastUtil2.showToast(ViewUtils.getString(AppR.string.room_closed))
            return
        }
        keyboardPopup?.hideSoftKeyboard()
        Handler().postDelayed({
            micClickListener.invoke()
        }, 100)
    }


    /**
     * The list is scrolled down by one full screen height instead of to a position. RecyclerView
     * clamps the scroll at its end, so with a 2000 px screen any remaining content up to 2000 px
     * below the viewport is brought into view. Exceptions are only printed.
     */
    private fun scrollToBottom() {
        try {
            findViewById<RecyclerView>(R.id.recycler_view).invalidate()
            val screenHeight = ViewUtils.getScreenHeight(context)
            findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                findViewById<RecyclerView>(R.id.recycler_view).scrollBy(0, screenHeight)
            }, 50)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initViews() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the findViewById calls below search them.
        layoutView =
            LayoutInflater.from(context).inflate(AppR.layout.layout_im_chat_land_view, this)

        // Only views tagged with a ChatMessage react. Own pictures open content, received pictures
        // open bigUrl.
        val clickListener = OnClickListener {
            val tag = it?.tag
            if (tag is ChatMessage) {

                val viewType = tag.type
                when (viewType) {
                    ImViewTypeConfig.myPicture() -> {
                        activity?.let {
                            BigPictureDialog(
                                it,
                                AppR.style.dialog_big_picture,
                                -1,
                                tag.content
                            ).show()
                        }
                    }
                    ImViewTypeConfig.otherPicture() -> {
                        activity?.let {
                            BigPictureDialog(
                                it,
                                AppR.style.dialog_big_picture,
                                -1,
                                tag.bigUrl
                            ).show()
                        }
                    }
                    ImViewTypeConfig.privateRoomTip() -> {
                        changePublicRoomClickListener.invoke()
                    }
                    ImViewTypeConfig.shareRoomTip() -> {
                        shareClickListener.invoke()
                    }
                }
            }
        }

        // Opens a ProfileActionSheet built from the tapped row's avatar, nickname and userId.
        // Nothing is shown until bindActivity has supplied an activity.
        val userInfoClickListener = OnClickListener {
            val tag = it?.tag
            if (tag is ChatMessage) {
                val profileSheet = ProfileActionSheet(tag.avatar, tag.nickName, tag.userId)
                activity?.supportFragmentManager?.let { manager ->
                    profileSheet.show(manager, "SC")
                }
            }
        }

        // A tap outside the interactive parts of a row closes both the emoji panel and the soft
        // keyboard.
        val outClickListener = OnClickListener {
            resetKeyboard()
        }
        // The tap toggles translation. Any status other than 2 becomes 2 and a translation is
        // requested by id, conversation and content; status 2 falls back to 0. A message already
        // translated (status 1, set by onUserAction) is therefore requested again on the next tap.
        val translateClick = OnClickListener {
            val tag = it?.tag
            if (tag is ChatMessage) {
                if (tag.translateStatus != 2) {
                    tag.translateStatus = 2
                    IMChatSdk.getInstance()
                        .translateMessage(tag.id, tag.conversationId, tag.content!!)
                } else {
                    tag.translateStatus = 0
                }
                adapter?.notifyDataSetChanged()
            }
        }

        // These registrations happen at construction, so the SDK can call this view before
        // bindActivity or addWelcomeMessages.
        IMChatSdk.getInstance().addTranslationListener(this)

        IMChatSdk.getInstance().setSecondRoomCall(this)
        IMChatSdk.getInstance().addErrorListener(this)
        adapter = ChatMessageAdapter(
            clickListener,
            userInfoClickListener,
            outClickListener,
            translateClick,
            this
        )
        // stackFromEnd makes a short list fill from the bottom, next to the input row, rather than
        // from the top.
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        layoutManager?.stackFromEnd = true
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter's
        // content, so item changes do not trigger a full relayout.
        findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Listeners are bound first, then the mic container and icon are brought in line with the
        // current SDK and voice-room state.
        bindListeners()
        updateMicVisibility()
        updateMicState()
    }

    // Same sender and content as the last two messages
    private fun isRepeatedMessage(message: ChatMessage): Boolean {
        // This needs more than maxRepeatCount entries, so at least four. Example: the list holds
        // five rows and the last two are "hi" from user 7, so another "hi" from user 7 returns
        // true. With three rows it returns false whatever they contain. Welcome and system rows
        // count toward the size.
        if (messages.size > maxRepeatCount
            && ((message.userId == messages[messages.size - 1].userId
                    && message.content == messages[messages.size - 1].content)
                    && (message.userId == messages[messages.size - 2].userId
                    && message.content == messages[messages.size - 2].content))
        ) {
            return true
        }
        return false
    }

    private fun bindListeners() {
        // Message events from the SDK arrive in onRoomJoin and the other listener methods of this
        // class.
        IMChatSdk.getInstance().addMessageListener2(this)
        // ChatScrollListener only calls the base methods, so attaching it does not change
        // scrolling.
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(ChatScrollListener())
        // The static icon and the animated icon share one handler, because updateMicState shows
        // only one of them at a time.
        findViewById<ImageView>(R.id.iv_mick).setOnClickListener {
            onMicClicked()

        }
        findViewById<LottieAnimationView>(R.id.anima_mick).setOnClickListener {
            onMicClicked()

        }

        // Returning false leaves the key event unconsumed, so the EditText still gets its default
        // Enter handling.
        findViewById<EditText>(R.id.et_msg)?.setOnKeyListener(OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                val input_msg = findViewById<EditText>(R.id.et_msg).text.toString().trim()
                if (!TextUtils.isEmpty(input_msg)) {
                    // Sent as by the send button, with its length and repeat checks.
                    findViewById<TextView>(R.id.tv_send).performClick()
                }
            }
            return@OnKeyListener false
        })
        findViewById<EditText>(R.id.et_msg)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Any character, even whitespace, swaps the emoji button for the send button. Clearing
            // the field swaps them back. The send handler trims, so whitespace-only input shows
            // the button but sends nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_emoji).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_emoji).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_send).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The trimmed input must be non-empty and at most 500 characters: 500 is accepted, 501
        // gets the too-long toast. The ChatMessage built next, with a placeholder id and zero
        // time, is never added to the list. It only feeds the repeat check. On success the message
        // is shown locally, sent through the SDK and the field is cleared.
        findViewById<TextView>(R.id.tv_send)?.setOnClickListener {
            val s = findViewById<EditText>(R.id.et_msg).text.toString().trim()

            if (!TextUtils.isEmpty(s)) {
                if (s.length > 500) {
                    ToastUtil2.showToast(
                        ViewUtils.getString(AppR.string.im_chat_content_too_long)
                    )
                    return@setOnClickListener
                }
                val userInfo = UserStore.getUserInfo()
                val message = ChatMessage(
                    "id",
                    "",
                    ImViewTypeConfig.myText(),
                    userInfo?.userId.toString(),
                    userInfo?.nickname,
                    userInfo?.avatar,
                    s,
                    0L,
                    false
                )
                if (!isRepeatedMessage(
                        message
                    )
                ) {
                    addMessage(ImMessageType.IM_USER_TEXT_MSG, s, "")
                    IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_TEXT_MSG, s)
                    findViewById<EditText>(R.id.et_msg).setText(null)

                } else {
                    ToastUtil2.showToast(
                        ViewUtils.getString(AppR.string.im_speak_too_fast)
                    )
                }
            }


        }
    }

    /**
     * Both calls do nothing while keyboardPopup is null, which holds until bindActivity finds a
     * stored keyboard height.
     */
    fun resetKeyboard() {

        keyboardPopup?.hideEmojiPanel()
        keyboardPopup?.hideSoftKeyboard()

    }

    /**
     * The one backing list for the chat. Rows from local sends, SDK events and system notices all
     * go here, and the adapter reads it after addWelcomeMessages has handed it over.
     */
    private val messages = arrayListOf<ChatMessage>()
    private val timeWindowMillis = 3 * 60 * 1000 // 3-minute window

    // Max number of repeated inputs
    private val maxRepeatCount = 3

    private val lock = "LOCK" // Lock for message list updates
    /**
     * Builds an outgoing row for the current user, mapping text, picture and emoji to the matching
     * "my" view types. Other types build nothing. Callers here pass an empty id. The view is
     * refreshed in a post so that notification and scrolling run on the UI thread.
     */
    fun addMessage(
        type: ImMessageType,
        text: String,
        id: String,
    ) {
        synchronized(lock) {
            val currentTime = System.currentTimeMillis()
            // A null time counts as 0, which makes the time-window flag below true.
            val lastMessageTimestamp = messages[messages.size - 1].time ?: 0L
            // The flag is true once at least 180000 ms have passed since the previous row. For
            // example, a previous row at t and a new one at t + 180000 gives true, while t +
            // 179999 gives false. The result is stored on the new message.
            val isTimeWindowExceeded = currentTime - lastMessageTimestamp >= timeWindowMillis
            val userInfo = UserStore.getUserInfo()
            val userId = userInfo?.userId.toString()
            val nickName = userInfo?.nickname
            val avatarUrl = userInfo?.avatar
            val message: ChatMessage? = when (type) {
                ImMessageType.IM_USER_TEXT_MSG -> {
                    ChatMessage(
                        id,
                        "",
                        ImViewTypeConfig.myText(),
                        userId,
                        nickName,
                        avatarUrl,
                        text,
                        currentTime,
                        isTimeWindowExceeded,
                    )
                }
                ImMessageType.IM_USER_PICTURE_MSG -> {
                    ChatMessage(
                        id,
                        "",
                        ImViewTypeConfig.myPicture(),
                        userId,
                        nickName,
                        avatarUrl,
                        text,
                        currentTime,
                        isTimeWindowExceeded
                    )

                }
                ImMessageType.IM_USER_EMOJI_MSG -> {
                    ChatMessage(
                        id,
                        "",
                        ImViewTypeConfig.myEmoji(),
                        userId,
                        nickName,
                        avatarUrl,
                        text,
                        currentTime,
                        isTimeWindowExceeded
                    )
                }
                else -> {
                    null
                }
            }
            // A null message, from an unmapped type, is not added to the list.
            message?.let { messages.add(it) }
            // The new message is also handed to the room call the SDK currently holds, if there is
            // one.
            IMChatSdk.getInstance().getRoomCall()?.onRoomEvent(message!!)
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.post {

                // After the insert notice, a full data-set notice rebinds every row before the
                // scroll.
                adapter?.notifyItemInserted(messages.size - 1)
                adapter?.notifyDataSetChanged()
                scrollToBottom()
            }
        }
    }

    /**
     * Both overrides only delegate to the base class.
     */
    class ChatScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

        }
    }

    /**
     * Appends the row without taking lock. Views are notified and scrolled only while the list is
     * visible. Rows added while it is hidden appear at the next full notification. The 50 ms delay
     * here adds to the 50 ms inside scrollToBottom, so the scroll comes about 100 ms later.
     */
    override fun onRoomInfo(bean: ChatMessage) {
        messages.add(bean)
        if (findViewById<RecyclerView>(R.id.recycler_view).visibility == VISIBLE) {
            adapter?.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                scrollToBottom()
            }, 50)
        }
    }

    override fun onUserStatusChanged(muted: Boolean, userId: String) {
        // This acts only when the change is the current user's and the id appears in the SDK's
        // muted list. muted then chooses between the banned and unbanned notice.
        val muteUserIds = IMChatSdk.getInstance().mutedUsers.find {
            // A match needs the event's id, the current user's id and an entry of the SDK's muted
            // list to be equal.
            it == userId && it == UserStore.getUserInfo()?.userId.toString()
        }
        muteUserIds?.let {
            if (muted) {
                val message = ChatMessage(
                    "0",
                    "0",
                    ImViewTypeConfig.systemText(),
                    "",
                    "",
                    "",
                    ViewUtils.getString(AppR.string.im_chat_list_banned_speak),
                    System.currentTimeMillis()
                )
                messages.add(message)
                adapter?.notifyItemInserted(messages.size - 1)
                adapter?.notifyDataSetChanged()
            } else {
                val message = ChatMessage(
                    "0",
                    "0",
                    ImViewTypeConfig.systemText(),
                    "",
                    "",
                    "",
                    ViewUtils.getString(AppR.string.im_chat_list_unbanned_speak),
                    System.currentTimeMillis()
                )
                messages.add(message)
                adapter?.notifyItemInserted(messages.size - 1)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * USER_MUTED_BY_ADMIN opens a dialog whose fragment tag is result, and it needs bindActivity
     * to have run. USER_MUTED only shows a toast. Other codes are ignored.
     */
    override fun onCommand(cmd: Int, result: String?) {
        when (cmd) {
            EMError.USER_MUTED_BY_ADMIN -> {
                MessageDialog(
                    ViewUtils.getString(AppR.string.im_curren_room_by_system_bind_speak_title),
                    ViewUtils.getString(AppR.string.im_curren_room_by_system_bind_speak_content),
                    ViewUtils.getString(AppR.string.close)
                ).show(activity?.supportFragmentManager!!, result)
            }
            EMError.USER_MUTED -> {
                ToastUtil2.showToast(ViewUtils.getString(AppR.string.im_chat_list_banned_speak))
            }
        }

    }

    /**
     * Handles a finished translation. The first row in messages with this id gets the text and
     * status 1, which translateClick treats as "not in progress". Every adapter row with the same
     * id is then redrawn by position.
     */
    override fun onUserAction(id: String, content: String) {
        val message = messages.find {
            id == it.id
        }
        message?.translation = content
        message?.translateStatus = 1
        adapter?.data?.forEach {
            if (it.id == id) {
                adapter?.notifyItemChanged(adapter?.getItemPosition(it) ?: 0)
            }
        }
    }

    /**
     * Calls refused by ClickThrottle are dropped. Otherwise the url is shown as the current user's
     * emoji row and sent through the SDK, as the send button does for text.
     */
    override fun onUserChanged(url: String) {
        if (!ClickThrottle.allowClick()) {
            return
        }
        addMessage(ImMessageType.IM_USER_EMOJI_MSG, url, "")
        IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_EMOJI_MSG, url)
    }

    /**
     * Maps incoming SDK events onto "other" view types. userName fills the userId position of
     * ChatMessage, so profile sheets opened from these rows receive userName as userId. Text,
     * emoji, welcome, send-welcome, new-picture and gift events add one row each. A known picture
     * id or an unmapped type adds none.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onRoomJoin(
        id: String,
        conversationId: String,
        icon: String?,
        type: ImMessageType,
        text: String,
        userName: String,
        nickname: String?,
        pictureState: Int?,
        imageUrl: String?,
        popName: String?,
        giftUrl: String?,
        giftCount: Int?,
        hitCount: Int?,
        userId: Int?
    ) {
        // The SDK may call from its own thread: the list behind the adapter changes on the UI
        // thread only, together with its notifications.
        findViewById<RecyclerView>(R.id.recycler_view).post { synchronized(lock) {
            // As in addMessage, this reads the last row, so the welcome rows must already be
            // present.
            val currentTime = System.currentTimeMillis()
            val lastMessageTimestamp = messages[messages.size - 1].time ?: 0L
            val isTimeWindowExceeded = currentTime - lastMessageTimestamp >= timeWindowMillis
            var isAddMsg: Boolean
            when (type) {
                ImMessageType.IM_USER_TEXT_MSG -> {
                    isAddMsg = true
                    messages.add(
                        ChatMessage(
                            id,
                            conversationId,
                            ImViewTypeConfig.otherText(),
                            userName,
                            nickname,
                            icon,
                            text,
                            currentTime,
                            isTimeWindowExceeded,
                        )
                    )
                }

                ImMessageType.IM_USER_PICTURE_MSG -> {
                    // A picture event whose id is already listed only updates pictureState. Nothing
                    // is inserted, so isAddMsg stays false and no insert is notified.
                    val picture = messages.find {
                        id == it.id
                    }
                    if (picture != null) {
                        picture.pictureState = pictureState
                        isAddMsg = false
                    } else {
                        isAddMsg = true
                        messages.add(
                            ChatMessage(
                                id,
                                conversationId,
                                ImViewTypeConfig.otherPicture(),
                                userName,
                                nickname,
                                icon,
                                text,
                                currentTime,
                                isTimeWindowExceeded,
                                pictureState,
                                bigUrl = imageUrl
                            )
                        )
                    }
                }
                ImMessageType.IM_USER_EMOJI_MSG -> {
                    isAddMsg = true
                    messages.add(
                        ChatMessage(
                            id,
                            conversationId,
                            ImViewTypeConfig.otherEmoji(),
                            userName,
                            nickname,
                            icon,
                            text,
                            currentTime,
                            isTimeWindowExceeded
                        )
                    )
                }
                ImMessageType.IM_WELCOME_MSG -> {
                    isAddMsg = true
                    messages.add(
                        ChatMessage(
                            id,
                            conversationId,
                            ImViewTypeConfig.welcome(),
                            userName,
                            nickname,
                            icon,
                            text,
                            currentTime,
                            isTimeWindowExceeded
                        )
                    )
                }
                ImMessageType.IM_SEND_WELCOME_MSG -> {
                    isAddMsg = true

                    messages.add(
                        ChatMessage(
                            id,
                            conversationId,
                            ImViewTypeConfig.sendWelcome(),
                            userName,
                            nickname,
                            icon,
                            text,
                            currentTime,
                            isTimeWindowExceeded
                        )
                    )
                }

                ImMessageType.IM_RECEIVE_GIFT_MSG -> {
                    isAddMsg = true
                    // Example: a gift event with userId 42 while the current user's id is 42 gets
                    // the "you" string. Any other sender gets popName, or an empty string when
                    // popName is null.
                    val userResId = if (userId == UserStore.getUserInfo()?.userId) {
                        ViewUtils.getString(AppR.string.you)
                    } else {
                        popName ?: ""
                    }
                    // The nulls fill the positional slots between the time-window flag and
                    // imageUrl. The gift fields follow, and text is passed a second time at the
                    // end.
                    messages.add(
                        ChatMessage(
                            id,
                            conversationId,
                            ImViewTypeConfig.gift(),
                            userName,
                            nickname,
                            icon,
                            text,
                            currentTime,
                            isTimeWindowExceeded,
                            null,
                            null,
                            null,
                            null,
                            null,
                            imageUrl,
                            null,
                            userResId,
                            giftUrl,
                            giftCount,
                            hitCount,
                            text
                        )
                    )
                }
                else -> {
                    // Unmapped types add nothing, but still go through the full notification and
                    // scroll below.
                    isAddMsg = false
                }
            }
            // Only a real append gets an insert notice. The full notification after it is what
            // redraws a picture whose pictureState was updated in place.
            if (isAddMsg) {
                adapter?.notifyItemInserted(messages.size - 1)
            }
            adapter?.notifyDataSetChanged()
            scrollToBottom()
        } }
    }

    /**
     * Appends a system row with "0" as id and conversation, then rebinds everything. No scroll
     * happens and lock is not taken.
     */
    fun addSystemMessage(text: String) {
        val message = ChatMessage(
            "0",
            "0",
            ImViewTypeConfig.systemText(),
            "",
            "",
            "",
            text,
            System.currentTimeMillis()
        )
        messages.add(message)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The mic container is shown only once the SDK reports itself ready. This runs at
     * construction, and callers can run it again when readiness changes.
     */
    fun updateMicVisibility() {
        val micVisibility = if (IMChatSdk.getInstance().isSdkReady)
            View.VISIBLE
        else
            View.GONE
        findViewById<FrameLayout>(R.id.fl_mic).visibility = micVisibility
    }

    /**
     * Requires a bound activity, because activity!! throws otherwise. The builder takes the
     * current videoTop and emojiView, so those must be assigned first.
     */
    fun initKeyboardPopup() {
        keyboardPopup = KeyboardPopup.Builder(activity!!, activity?.window!!)
            .setInputView(findViewById(R.id.et_msg))
            .setTriggerViews(findViewById<TextView>(R.id.tv_emoji))
            .setTopView(videoTop)
            .setEmojiView(emojiView)
            .build()
        // Every keyboard or emoji transition except the emoji panel being shown scrolls to the
        // bottom, so the newest row stays visible as the available height changes.
        keyboardPopup?.setListener(object : KeyboardPopup.Listener {
            override fun onKeyboardShown() {
                scrollToBottom()
            }

            override fun onEmojiShown() {

            }

            override fun onKeyboardHidden() {
                scrollToBottom()

            }

            override fun onEmojiHidden() {
                // The emoji toggle's text is set to one icon-font character here and to another
                // when the keyboard height changes.
                findViewById<TextView>(R.id.tv_emoji).text = "\ue6d7"
                scrollToBottom()

            }

            override fun onKeyboardHeightChanged(height: Int) {
                findViewById<TextView>(R.id.tv_emoji).text = "\ue6d5"
                scrollToBottom()

            }

        })
    }

    /**
     * Closed voice shows the static icon, unselected. Open voice selects the icon. If upperUsers
     * has entries (for example two), a looping Lottie animation replaces the icon; with none, or a
     * null value, the animation stops and the icon returns. INVISIBLE rather than GONE keeps both
     * views in the layout, so swapping them does not move anything.
     */
    fun updateMicState() {
        val roomManager = VoiceRoomManager.instance
        val isMicMode = roomManager.isVoiceClosed()
        if (isMicMode) {
            findViewById<LottieAnimationView>(R.id.anima_mick).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_mick).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_mick).isSelected = false
        } else {
            findViewById<ImageView>(R.id.iv_mick).isSelected = true
            val isTalking = (roomManager.upperUsers.value?.size ?: 0) > 0
            if (isTalking) {
                findViewById<LottieAnimationView>(R.id.anima_mick).setAnimation(AppR.raw.im_chat_room_link_mic)
                findViewById<LottieAnimationView>(R.id.anima_mick).repeatCount = LottieDrawable.INFINITE
                findViewById<LottieAnimationView>(R.id.anima_mick).playAnimation()
                findViewById<LottieAnimationView>(R.id.anima_mick).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_mick).visibility = View.INVISIBLE
            } else {
                findViewById<LottieAnimationView>(R.id.anima_mick).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.anima_mick).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_mick).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs only on an empty list, so it seeds the chat once: a top spacer, the system notice, the
     * private-room tip when auto-join is set, and the share tip. With auto-join the order is
     * spacer, notice, private tip, share tip, which puts the private tip at index 2, the index
     * setPublicRoom changes.
     */
    fun addWelcomeMessages() {
        if (messages.size < 1) {
            val headerMessage = ChatMessage(
                "0",
                "0",
                ImViewTypeConfig.topSpace(),
                "",
                "",
                "",
                "",
                System.currentTimeMillis()

            )
            messages.add(headerMessage)
            val systemNoticeMessage = ChatMessage(
                "0",
                "0",
                ImViewTypeConfig.systemNotice(),
                "",
                "",
                "",
                context.getString(AppR.string.im_system_msg),
                System.currentTimeMillis()
            )
            messages.add(systemNoticeMessage)
            val autoJoin = IMChatSdk.getInstance().isAutoJoin
            if (autoJoin) {
                val privateRoomMessage = ChatMessage(
                    "0",
                    "0",
                    ImViewTypeConfig.privateRoomTip(),
                    "",
                    "",
                    "",
                    context.getString(AppR.string.im_private_room_msg),
                    System.currentTimeMillis()
                )
                messages.add(privateRoomMessage)
            }
            val shareRoomMessage = ChatMessage(
                "0",
                "0",
                ImViewTypeConfig.shareRoomTip(),
                "",
                "",
                "",
                context.getString(AppR.string.im_share_room_msg),
                System.currentTimeMillis()
            )
            messages.add(shareRoomMessage)
            // setNewInstance gives the adapter this messages list itself, so later appends to
            // messages show after a notification.
            adapter?.setNewInstance(messages)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The keyboard popup is built only when a landscape soft-keyboard height above 0 is stored in
     * preferences. Without one, keyboardPopup stays null and the keyboard calls in this class do
     * nothing.
     */
    fun bindActivity(
        activity: FragmentActivity,
        callback: OnPanelVisibilityListener?
    ) {
        this.activity = activity
        this.callback = callback
        if ((GrootApplication.appServices.prefs().getInt(ImConfig.INSTANCE.softKeyboardLandHeightKey, 0) > 0)) {
            initKeyboardPopup()
        }
    }

    fun setPublicRoom(publicRoom: Boolean) {
        // Only an auto-join room switched to public changes anything. The row at index 2 is then
        // the private-room tip added by addWelcomeMessages, and it is marked public. With two or
        // fewer rows nothing happens.
        if (IMChatSdk.getInstance().isAutoJoin && publicRoom) {
            if (messages.size > 2) {
                messages[2].publicRoom = true
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * A null or empty list leaves the emoji panel as it is. Otherwise this view is passed along
     * with the data as its listener.
     */
    fun setEmojiData(list: List<EmojiBean>?) {
        if (!list.isNullOrEmpty()) {
            emojiView?.setData(list, this, true)
        }
    }

    /** The first-time chat guide (once per install): a system line on how to chat here. */
    fun showGuide() {
        val prefs = GrootApplication.appServices.prefs()
        // A stored value other than 0 means the guide was already shown. The flag is written
        // before the message is added, so the guide appears at most once.
        if (prefs.getInt(ImConfig.INSTANCE.chatGuideKey, 0) != 0) return
        prefs.putInt(ImConfig.INSTANCE.chatGuideKey, 1)
        addSystemMessage(context.getString(R.string.im_chat_guide))
    }
}
