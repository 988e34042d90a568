package com.renmerel.tiktik.page.detail.im

import com.hyphenate.EMCallBack
import com.hyphenate.EMChatRoomChangeListener
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.page.detail.im.bean.GiftItem2
import com.renmerel.tiktik.page.theater.util.TheaterEventType
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room chat hub: signs the user in to the chat service, joins the room's chat room, sends and
 * receives its messages and custom events, keeps the members' profiles and the mute list, and
 * hands everything to the chat views and room screens that registered for it. Listeners hear
 * from it on the main thread.
 */
class IMChatSdk private constructor() : CoroutineScope {

    /** Hears the room's custom events (seat, sync, owner... codes of [TheaterEventType]). */
    interface MessageListener {
        fun onMessage(type: TheaterEventType, map: Map<String, Any>?)
    }

    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    internal val logTag = "IMChatSdk"

    /** The chat room joined, null outside a room. */
    var roomId: String? = null
        private set

    /** Members muted in the room (user ids). */
    val mutedUsers: MutableList<String> = CopyOnWriteArrayList()

    /** Members removed from the room by this user; they cannot be removed twice. */
    val mutedHistory: MutableList<String> = CopyOnWriteArrayList()

    /** Profiles of the room's members by user id. */
    val userInfos: MutableMap<String, EMUserInfo> = ConcurrentHashMap()

    /** The gifts of the current combo, shared by the gift panels. */
    val recentGifts: MutableList<GiftItem2> = CopyOnWriteArrayList()

    private var owner = false
    private var roomOwner: String? = null
    private var allowVoiced = false
    private var locale: Locale = Locale.getDefault()

    /** The user owns the room (chat admin, may switch it public, open the mic room). */
    val isAutoJoin: Boolean get() = owner

    /** The room allows voice seats. */
    val isSdkReady: Boolean get() = allowVoiced

    internal val messageListeners2 = CopyOnWriteArrayList<OnRoomJoinListener>()
    private val translationListeners = CopyOnWriteArrayList<OnUserStateListener>()
    private val errorListeners = CopyOnWriteArrayList<OnCommandListener>()
    private val messageListeners = CopyOnWriteArrayList<MessageListener>()
    private val loginCallbacks = CopyOnWriteArrayList<LoginCallback>()
    private val userListeners = CopyOnWriteArrayList<ImUserListener>()
    internal val memberListeners = CopyOnWriteArrayList<UserInfoListener>()
    private val roomCloseListeners = CopyOnWriteArrayList<RoomCloseListener>()
    private val userInfoObservers = CopyOnWriteArrayList<UserInfoObserver>()
    private var roomCall: OnRoomEventListener? = null
    private var secondRoomCallRef: OnRoomInfoListener? = null

    internal val connectionListener: EMConnectionListener = IMConnectionListener(this)
    internal var loginCallback: EMCallBack? = null

    /** The portrait chat view's mirror of what the landscape view sends. */
    val secondRoomCall: OnRoomInfoListener? get() = secondRoomCallRef

    fun setRoomCall(listener: OnRoomEventListener?) {
        roomCall = listener
    }

    fun getRoomCall(): OnRoomEventListener? = roomCall

    fun setSecondRoomCall(listener: OnRoomInfoListener?) {
        secondRoomCallRef = listener
    }

    fun addMessageListener2(listener: OnRoomJoinListener) = addOnce(messageListeners2, listener)
    fun removeMessageListener2(listener: OnRoomJoinListener) = messageListeners2.remove(listener)
    fun addTranslationListener(listener: OnUserStateListener) = addOnce(translationListeners, listener)
    fun addErrorListener(listener: OnCommandListener) = addOnce(errorListeners, listener)
    fun addMessageListener(listener: MessageListener) = addOnce(messageListeners, listener)
    fun removeMessageListener(listener: MessageListener) = messageListeners.remove(listener)
    fun addLoginCallback(callback: LoginCallback) = addOnce(loginCallbacks, callback)
    fun addUserListener(listener: ImUserListener) = addOnce(userListeners, listener)
    fun addMemberListener(listener: UserInfoListener) = addOnce(memberListeners, listener)
    fun removeMemberListener(listener: UserInfoListener) = memberListeners.remove(listener)

    fun isOwner(): Boolean = owner

    fun setIsOwner(isOwner: Boolean) {
        owner = isOwner
    }

    fun setRoomOwner(ownerId: String?) {
        roomOwner = ownerId
    }

    fun setAllowVoiced(allowed: Boolean) {
        allowVoiced = allowed
    }

    fun isVoiceDisabled(): Boolean = !allowVoiced

    /** The language received texts are translated into. */
    fun setLocale(locale: Locale) {
        this.locale = locale
    }

    /**
     * Signs the current user in to the chat service (registering the account the first time);
     * the login callbacks hear the result.
     */
    fun init() {
        val userId = UserStore.getUserInfo()?.userId?.toLong() ?: return
        val client = EMClient.getInstance()
        client.chatManager().addMessageListener(messageListener)
        client.chatroomManager().addChatRoomChangeListener(roomListener)
        if (client.isLoggedInBefore && client.currentUser == userId.toString()) {
            launch { loginCallbacks.forEach { it.onError(EMError.USER_ALREADY_LOGIN, "already logged in") } }
            return
        }
        launch(Dispatchers.IO) {
            registerUserJob(this@IMChatSdk, userId, password(), this@IMChatSdk, loginFanOut)
        }
    }

    /**
     * Joins the chat room [roomId]; [callback] hears when the room closes for the user and when
     * the members' profiles change. A refusal goes to the login callbacks' onError.
     */
    fun <T> joinRoom(roomId: String?, callback: T) where T : RoomCloseListener, T : UserInfoObserver {
        addOnce(roomCloseListeners, callback)
        addOnce(userInfoObservers, callback)
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) {
                this@IMChatSdk.roomId = value.id
                // Kept until the room is left, so that a room not left (the app killed) is left on the next entry.
                GrootApplication.appServices.prefs().putString(ImConfig.INSTANCE.roomIdKey, value.id)
                mutedUsers.clear()
                mutedUsers.addAll(value.muteList.keys)
                fetchUserInfos(value.memberList)
                Logger.debug(logTag, "joined chat room ${value.id}")
            }

            override fun onError(code: Int, error: String?) {
                Logger.debug(logTag, "join chat room $roomId failed: $code $error")
                loginCallbacks.forEach { it.onError(code, error) }
            }
        })
    }

    fun leaveRoom(roomId: String?) {
        if (roomId.isNullOrEmpty()) return
        EMClient.getInstance().chatroomManager().leaveChatRoom(roomId)
        GrootApplication.appServices.prefs().putString(ImConfig.INSTANCE.roomIdKey, "")
        if (roomId == this.roomId) this.roomId = null
    }

    /** Forgets the room: its id, members, mute lists and the owner flags. */
    fun reset() {
        roomId = null
        owner = false
        roomOwner = null
        allowVoiced = false
        mutedUsers.clear()
        mutedHistory.clear()
        userInfos.clear()
        recentGifts.clear()
    }

    /** Drops every listener (the room screen is gone). */
    fun clear() {
        listOf(messageListeners2, translationListeners, errorListeners, messageListeners, loginCallbacks,
            userListeners, memberListeners, roomCloseListeners, userInfoObservers).forEach { it.clear() }
        roomCall = null
        secondRoomCallRef = null
    }

    /** Signs out of the chat service (the account was signed in elsewhere or changed). */
    fun logout2() {
        EMClient.getInstance().logout(true)
        launch {
            roomCloseListeners.forEach { it.onRoomClosed(2) }
            reset()
        }
    }

    /**
     * Sends a chat row to the room: text, picture (a local file, uploaded first) or emoji (its
     * URL). A refusal (e.g. 215, the user is muted) goes to the error listeners' onCommand.
     * Answers the message id (the picture's upload progress comes under it), "" when nothing is sent.
     */
    fun sendMessage(type: ImMessageType, content: String): String {
        val room = roomId ?: return ""
        val message = when (type) {
            ImMessageType.IM_USER_TEXT_MSG -> EMMessage.createTextSendMessage(content, room)
            ImMessageType.IM_USER_PICTURE_MSG -> EMMessage.createImageSendMessage(content, false, room)
            ImMessageType.IM_USER_EMOJI_MSG -> customMessage(TheaterEventType.EMOJI, mapOf(EMOJI_URL_KEY to content), room)
            else -> return ""
        }
        message.chatType = EMMessage.ChatType.ChatRoom
        if (type == ImMessageType.IM_USER_PICTURE_MSG) {
            val me = userInfos[message.from]
            message.setMessageStatusCallback(MessageUploadCallback(this, content, message, me, content))
        } else {
            message.setMessageStatusCallback(statusCallback())
        }
        launch(Dispatchers.IO) { EMClient.getInstance().chatManager().sendMessage(message) }
        return message.msgId
    }

    /** Sends a custom event of the room (seat, owner, welcome...) with its string params. */
    fun sendCustomMessage(type: TheaterEventType, params: Map<String, String>) {
        val room = roomId ?: return
        val message = customMessage(type, params, room)
        message.setMessageStatusCallback(statusCallback())
        launch(Dispatchers.IO) { EMClient.getInstance().chatManager().sendMessage(message) }
    }

    /** Invites [userId] onto mic seat [seatNo]. */
    fun inviteOnMic(userId: String?, seatNo: Int) {
        sendCustomMessage(
            TheaterEventType.VOICE_INVITE,
            mapOf(ImKeys.INSTANCE.userIdKey to (userId ?: ""), ImKeys.INSTANCE.seatNoKey to seatNo.toString())
        )
    }

    /** Removes [members] from the chat room for good (kick). */
    fun blockMembers(roomId: String, members: ArrayList<String>) {
        launch(Dispatchers.IO) {
            try {
                blockChatRoomMembersJob(roomId, members, this@IMChatSdk)
                mutedHistory.addAll(members)
            } catch (e: Exception) {
                Logger.debug(logTag, "block failed: ${e.message}")
            }
        }
    }

    /** Mutes [members] in the chat room for [duration] ms (-1: until unmuted). */
    fun muteMembers(roomId: String, members: ArrayList<String>, duration: Long) {
        launch(Dispatchers.IO) { muteMembersJob(roomId, members, duration) }
    }

    fun unmuteMembers(roomId: String, members: ArrayList<String>) {
        launch(Dispatchers.IO) { unmuteMembersJob(members, roomId, this@IMChatSdk) }
    }

    /** Translates a received text; the translation listeners get onUserAction(msgId, text). */
    fun translateMessage(msgId: String, conversationId: String, content: String) {
        launch {
            val translated = try {
                withContext(Dispatchers.IO) {
                    ApiManager.getApiService().translate(mapOf("text" to content, "target" to locale.language))
                }
            } catch (e: Exception) {
                Logger.debug(logTag, "translate failed: ${e.message}")
                null
            }
            // A failure hands back the original text, so the row leaves its "translating" state.
            translationListeners.forEach { it.onUserAction(msgId, translated ?: content) }
        }
    }

    private fun customMessage(type: TheaterEventType, params: Map<String, String>, room: String): EMMessage {
        val message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
        message.body = EMCustomMessageBody(type.code).apply { setParams(params) }
        message.to = room
        message.chatType = EMMessage.ChatType.ChatRoom
        return message
    }

    private fun statusCallback() = object : EMCallBack {
        override fun onSuccess() {}

        override fun onError(code: Int, error: String?) {
            Logger.debug(logTag, "send failed: $code $error")
            errorListeners.forEach { it.onCommand(code, error ?: "") }
        }
    }

    /** The IM account password, made once per device and kept with the app's settings. */
    private fun password(): String {
        val prefs = GrootApplication.appServices.prefs()
        return prefs.getString(PASSWORD_KEY) ?: UUID.randomUUID().toString().also { prefs.putString(PASSWORD_KEY, it) }
    }

    private val loginFanOut = object : LoginCallback {
        override fun onSuccess() {
            updateOwnInfo()
            loginCallbacks.forEach { it.onSuccess() }
        }

        override fun onError(code: Int, error: String?) = loginCallbacks.forEach { it.onError(code, error) }

        override fun onProgress(code: Int, status: String?) = loginCallbacks.forEach { it.onProgress(code, status) }
    }

    private fun updateOwnInfo() {
        val user = UserStore.getUserInfo() ?: return
        val info = EMUserInfo(user.userId?.toString()).apply {
            nickname = user.nickname
            avatarUrl = user.avatar
        }
        EMClient.getInstance().userInfoManager().updateOwnInfo(info, null)
    }

    private fun fetchUserInfos(ids: List<String>, then: (() -> Unit)? = null) {
        if (ids.isEmpty()) return
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(ids.toTypedArray(),
            object : EMValueCallBack<Map<String, EMUserInfo>> {
                override fun onSuccess(value: Map<String, EMUserInfo>) {
                    userInfos.putAll(value)
                    memberListeners.forEach { it.onUserInfoLoaded(userInfos) }
                    userInfoObservers.forEach { it.onUserInfoChanged(userInfos) }
                    value.keys.forEach { id -> userListeners.forEach { it.onUserUpdated(id) } }
                    then?.invoke()
                }

                override fun onError(code: Int, error: String?) {
                    then?.invoke()
                }
            })
    }

    private val messageListener = EMMessageListener { messages ->
        for (message in messages) {
            if (message.to != roomId) continue
            val from = message.from
            if (userInfos.containsKey(from)) deliver(message) else fetchUserInfos(listOf(from)) { deliver(message) }
        }
    }

    /** Hands one received message to the chat rows (and custom events to the room screens). */
    private fun deliver(message: EMMessage) {
        val info = userInfos[message.from]
        val body = message.body
        fun row(type: ImMessageType, text: String, progress: Int? = null, bigUrl: String? = null,
                senderName: String? = null, giftUrl: String? = null, giftNumber: Int? = null, giftId: Int? = null) {
            messageListeners2.forEach {
                it.onRoomJoin(message.msgId, message.conversationId(), info?.avatarUrl, type, text, message.from,
                    info?.nickname, progress, bigUrl, senderName, giftUrl, giftNumber, giftId, message.from.toIntOrNull())
            }
        }
        when (body) {
            is EMTextMessageBody -> row(ImMessageType.IM_USER_TEXT_MSG, body.message ?: "")
            is EMImageMessageBody -> row(ImMessageType.IM_USER_PICTURE_MSG, body.thumbnailUrl ?: "", 100, body.remoteUrl)
            is EMCustomMessageBody -> {
                val params = body.params
                val type = TheaterEventType.values().firstOrNull { it.code == body.event() } ?: return
                when (type) {
                    TheaterEventType.EMOJI -> row(ImMessageType.IM_USER_EMOJI_MSG, params[EMOJI_URL_KEY] ?: "")
                    TheaterEventType.WELCOME -> row(
                        if (message.from == roomOwner) ImMessageType.IM_SEND_WELCOME_MSG else ImMessageType.IM_WELCOME_MSG,
                        params[ImKeys.INSTANCE.messageKey] ?: ""
                    )
                    // A gift row carries its receiver's name where a picture row carries its address.
                    TheaterEventType.RECEIVE_GIFT -> row(
                        ImMessageType.IM_RECEIVE_GIFT_MSG, params[GIFT_NAME_KEY] ?: "", bigUrl = params[GIFT_RECEIVER_KEY],
                        senderName = info?.nickname, giftUrl = params[GIFT_ICON_KEY],
                        giftNumber = params[GIFT_COUNT_KEY]?.toIntOrNull(), giftId = params[GIFT_HIT_KEY]?.toIntOrNull()
                    )
                    else -> {}
                }
                messageListeners.forEach { it.onMessage(type, params) }
            }
        }
    }

    private val roomListener = object : EMChatRoomChangeListener {
        override fun onChatRoomDestroyed(roomId: String?, roomName: String?) {
            if (roomId == this@IMChatSdk.roomId) roomCloseListeners.forEach { it.onRoomClosed(1) }
        }

        override fun onMemberJoined(roomId: String?, participant: String?) {
            if (roomId == this@IMChatSdk.roomId && participant != null) fetchUserInfos(listOf(participant))
        }

        override fun onMemberExited(roomId: String?, roomName: String?, participant: String?) {
            if (roomId != this@IMChatSdk.roomId || participant == null) return
            userInfos.remove(participant)
            memberListeners.forEach { it.onUserRemoved(participant) }
            userInfoObservers.forEach { it.onUserInfoChanged(userInfos) }
        }

        override fun onRemovedFromChatRoom(reason: Int, roomId: String?, roomName: String?, participant: String?) {
            if (roomId == this@IMChatSdk.roomId) roomCloseListeners.forEach { it.onRoomClosed(2) }
        }

        override fun onMuteListAdded(chatRoomId: String?, mutes: MutableList<String>, expireTime: Long) {
            if (chatRoomId != roomId) return
            mutes.forEach { id ->
                if (!mutedUsers.contains(id)) mutedUsers.add(id)
                muteChanged(id, true)
            }
        }

        override fun onMuteListRemoved(chatRoomId: String?, mutes: MutableList<String>) {
            if (chatRoomId != roomId) return
            // The rows are told before the id leaves the list, so the user sees the lift notice.
            mutes.forEach { id ->
                muteChanged(id, false)
                mutedUsers.remove(id)
            }
        }
    }

    private fun muteChanged(userId: String, muted: Boolean) {
        translationListeners.forEach { it.onUserStatusChanged(muted, userId) }
        memberListeners.forEach { it.onUserStateUpdated(userId, muted) }
        userListeners.forEach { it.onUserMuteChanged(userId, muted) }
    }

    private fun <T> addOnce(list: MutableList<T>, item: T) {
        if (!list.contains(item)) list.add(item)
    }

    companion object {
        private const val PASSWORD_KEY = "im_user_password"
        private const val EMOJI_URL_KEY = "url"
        private const val GIFT_NAME_KEY = "giftName"
        private const val GIFT_ICON_KEY = "giftIcon"
        private const val GIFT_COUNT_KEY = "giftCount"
        private const val GIFT_HIT_KEY = "hitCount"
        private const val GIFT_RECEIVER_KEY = "receiverName"

        private val INSTANCE by lazy { IMChatSdk() }

        @JvmStatic
        fun getInstance(): IMChatSdk = INSTANCE
    }
}

internal fun getMemberListenersOf(chatSdk: IMChatSdk): Iterable<UserInfoListener> = chatSdk.memberListeners

internal fun getMessageListenersOf(chatSdk: IMChatSdk): Iterable<OnRoomJoinListener> = chatSdk.messageListeners2

internal fun getLogTagOf(chatSdk: IMChatSdk): String = chatSdk.logTag

internal fun getConnectionListenerOf(chatSdk: IMChatSdk): EMConnectionListener = chatSdk.connectionListener

/** Makes the sign-in callback: it reports to [loginCallback] on the main thread. */
internal fun createLoginCallbackOf(chatSdk: IMChatSdk, loginCallback: LoginCallback) {
    chatSdk.loginCallback = object : EMCallBack {
        override fun onSuccess() {
            chatSdk.launch { loginCallback.onSuccess() }
        }

        override fun onError(code: Int, error: String?) {
            chatSdk.launch { loginCallback.onError(code, error) }
        }

        override fun onProgress(progress: Int, status: String?) {
            chatSdk.launch { loginCallback.onProgress(progress, status) }
        }
    }
}

internal fun getLoginCallbackOf(chatSdk: IMChatSdk): EMCallBack = chatSdk.loginCallback!!
