/*
 * Runs a shared watch room in which one owner's playback is mirrored to guests, alongside a chat
 * and a voice-seat panel. initData reads the intent and wires up the player, observers and IM
 * listeners. When the IM login callback reports success, enterRoom either loads an existing room
 * as a guest or creates one as owner. Each room detail from the view model recomputes ownership,
 * rebuilds the tab pages and voice seats, and issues a play request; the play info that comes back
 * starts the player at a seek position taken from the synced progress. IM events arrive through
 * TheaterMessageDispatcher into onMessage, which edits the shared seat map, speaker set, owner
 * state and sync. RoomHolder, VideoSyncManager and VoiceRoomManager hold room state across the
 * screen, and exitRoom tears all of it down, guarded by hasExited.
 */
package com.renmerel.tiktik.page.theater

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.tabs.TabLayoutMediator
import com.hyphenate.chat.EMUserInfo
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.databinding.ActivityTheaterBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.PlayInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomPrivacy
import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ImKeys
import com.renmerel.tiktik.page.detail.im.ImUserListener
import com.renmerel.tiktik.page.detail.im.LoginCallback
import com.renmerel.tiktik.page.detail.im.RoomCloseListener
import com.renmerel.tiktik.page.detail.im.UserInfoObserver
import com.renmerel.tiktik.page.detail.im.bean.GiftItem2
import com.renmerel.tiktik.page.detail.im.event.OnRoomMemberListener
import com.renmerel.tiktik.page.detail.im.ui.gift.GiftSender
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.page.theater.adapter.RoomPageFragmentAdapter
import com.renmerel.tiktik.page.theater.util.SyncProgress
import com.renmerel.tiktik.page.theater.util.TheaterEventType
import com.renmerel.tiktik.page.theater.util.TheaterMessageDispatcher
import com.renmerel.tiktik.page.theater.util.VideoSyncManager
import com.renmerel.tiktik.permission.PermissionPageUtil
import com.renmerel.tiktik.plugin.PluginManager
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ExitRoomEvent
import com.renmerel.tiktik.util.JsonUtil
import com.renmerel.tiktik.util.KeyboardUtil
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.VoiceMuteEvent
import com.renmerel.tiktik.util.MoveToFrontEvent
import com.renmerel.tiktik.util.ShareUtil
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.ShareScene
import com.renmerel.tiktik.util.log.context.LogContext
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.util.log.context.PlayLogContext
import com.renmerel.tiktik.video.VideoEngineType
import com.renmerel.tiktik.video.controller.PlayController
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.SimpleVideoEvent
import com.renmerel.tiktik.video.listener.CommentListener
import com.renmerel.tiktik.video.listener.DefinitionChangeListener
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.ShabbyClickListener
import com.renmerel.tiktik.video.listener.ShareListener
import com.renmerel.tiktik.video.listener.SyncListener
import com.renmerel.tiktik.video.page.VideoLayerConfig
import com.renmerel.tiktik.video.util.RotationUtil
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel
import com.renmerel.tiktik.viewmodels.TheaterViewModel
import com.renmerel.tiktik.widget.AlertDialogFragment
import com.renmerel.tiktik.widget.MessageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The activity is the sink for every callback it implements: player, IM login, room membership,
 * dispatcher messages, keyboard and layout. Most of them end by changing the flags below or the
 * shared managers.
 */
class TheaterActivity : BaseActivity<ActivityTheaterBinding>(),
    DefinitionChangeListener,
    UserInfoObserver,
    ImUserListener,
    EpisodeChangeListener,
    CommentListener,
    VisibilityWatcher.Listener,
    TheaterMessageDispatcher.OnMessageListener,
    TheaterMessageDispatcher.OnOwnerChangeListener,
    ChangeRoomFragment.OnJumpListener, SearchFragment.ChangeRoomListener,
    ViewTreeObserver.OnGlobalLayoutListener, RoomCloseListener,
    TheaterMessageDispatcher.OnUserLeaveListener, LoginCallback,
    View.OnLayoutChangeListener, KeyboardUtil.OnKeyboardListener, OnRoomMemberListener {
    // Fragment 引用
    private var videoFragment: VideoFragment? = null
    /**
     * Built lazily by the page factory for key 1, which only owners get. It is set back to null
     * when ownership is lost, so the next factory call builds a fresh one.
     */
    private var episodeFragment: EpisodeFragment? = null

    // UI 相关
    private var savedChatWidth: Int = 0
    /**
     * Recomputed on every global layout. It holds either the chat panel's height or the usable
     * height above the keyboard, and setShabbyMode uses it to size the video.
     */
    private var chatHeight: Int = 0
    /**
     * Guards setShabbyMode so that repeated enable or disable calls return early instead of
     * rewriting layout params.
     */
    private var shabbyMode: Boolean = false
    /**
     * Set true on each userPublic emission while roomUnused is false. initPages then narrows it to
     * owners of public rooms, and it is cleared when another user leaves.
     */
    private var robModeFlag: Boolean = false
    /**
     * The shorter screen side, computed in initPlayer. onGlobalLayout compares chatHeight against
     * it.
     */
    private var screenMinSide: Int = 0
    /**
     * Stays false only while the owner is alone in a fresh room. Joining as a guest, an owner
     * change or any user leaving sets it true, which stops publicity changes from turning rob mode
     * back on.
     */
    private var roomUnused: Boolean = false
    /**
     * Mute-all state saved by enterMinMode and restored in onRestart.
     */
    private var mutedBeforeStop: Boolean = false
    /**
     * Set by exitRoom and cleared by enterRoom, so onDestroy tears the room down only if nothing
     * else already did.
     */
    private var hasExited: Boolean = false
    /**
     * Keyboard state from onKeyboardChanged, read by onGlobalLayout to pick the chat height.
     */
    private var inputShowing: Boolean = false
    private var inputUsableHeight: Int = 0
    /**
     * Set just before routing to another theater, so that onStop does not treat the navigation as
     * minimizing.
     */
    private var isNavigating: Boolean = false

    // 集相关
    private var episodeCount: Int = 0

    /**
     * Marks that a share is waiting for the password request; the password observer performs the
     * share and clears the flag.
     */
    private var shareAfterPassword: Boolean = false

    // 房间相关
    private var roomKey: String? = null
    /**
     * Read live from the current room detail each time, so it is null until a detail has arrived.
     */
    private val shareRoomId: String? get() = viewModel.roomDetail.value?.chatRoomVo?.roomId
    private var roomType: String? = null
    private var seasonId: String? = null
    private var episodeId: String? = null
    private var sourcePage: String? = null
    private var sourceId: String? = null
    private var sourcePosition: String? = null
    private var sourceChannel: String? = null
    private var sourceSection: String? = null
    private var fromShare: String? = null
    /**
     * Becomes true at the first landscape configuration and is never reset. It gates
     * theaterFragment.screenChange on later portrait changes.
     */
    private var enteredLandscape: Boolean = false
    private var isRoomOwnerFlag: Boolean = false
    private var seasonName: String? = null
    /**
     * Set to a third of the screen height in initData and used by onLayoutChange as the keyboard
     * close threshold.
     */
    private var keyboardHeightThreshold: Int = 0
    private var changeRoomFragment: ChangeRoomFragment? = null
    var theaterFragment: TheaterFragment? = null
    private var currentLocale: Locale = Locale.ENGLISH
    /**
     * Nulled in onDestroy after its callbacks are removed, so exitDelayed calls after destruction
     * post nothing.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    private val viewModel: TheaterViewModel by viewModels()
    /**
     * A TreeMap keeps keys in ascending order, so pager positions follow keys 0, 1, 2; for a guest
     * without key 1, the keys 0 and 2 map to positions 0 and 1.
     */
    private val pageFragments: MutableMap<Int, () -> Fragment> = java.util.TreeMap()
    /**
     * Lets shareOnFirstEnter act only once; it is also read in onRoomDetailChanged for the
     * private-room entry check.
     */
    private var firstShareFlag: Boolean = true
    /**
     * Makes showPosterIfNeeded send the poster event only once per activity.
     */
    private var firstCoverFlag: Boolean = true
    /**
     * Empty means not yet known; the share click then requests the password before sharing.
     */
    private var roomPassword: String = ""
    private val giftList = ArrayList<GiftItem2>()
    /**
     * Lazy, so it captures RoomHolder.roomId at first use rather than at construction.
     */
    private val giftSender by lazy { GiftSender(RoomHolder.roomId, supportFragmentManager) }

    // The gift panel's events: a send goes to the server, then its row to the room's chat.
    override fun onMemberKick(member: GiftItem2) = giftSender.send(member)
    override fun onMemberJoin(member: GiftItem2) = giftSender.announce(member)
    override fun onMemberLeave(member: GiftItem2) {}
    override fun onRoomClosed() {}

    /**
     * Tells the server through the view model that this user has taken over the room; it is called
     * from onOwnerChanged.
     */
    private fun notifyBecomeOwner(roomId: String?) {
        viewModel.becomeOwner(roomId)
    }

    /**
     * Starts the player at getRealSeekPosition of the sync. It then pauses if the sync says not
     * playing, otherwise plays unless min mode is on. Owners upload the sync without the immediate
     * flag, while guests pass it to onSyncProgress, which can seek or switch the episode again. A
     * null playInfo starts from 0 and leaves the playing state to the player.
     */
    private fun onPlayInfoChanged(playInfo: PlayInfo?) {
        ViewUtils.visible(binding.videoParent)
        binding.videoPlayer.startPlay(viewModel.videoItem, PlayController(), getRealSeekPosition(playInfo?.sync))
        if (playInfo?.sync?.playing == false) {
            binding.videoPlayer.pause()
        } else if (!VideoSyncManager.isMinMode()) {
            binding.videoPlayer.play()
        }
        if (isRoomOwnerFlag) {
            Logger.info("syncProgress 1")
            VideoSyncManager.uploadProgress(playInfo?.sync, immediate = false)
        }
        showFinished()
        showGuideIfNeeded()
        showPosterIfNeeded()
        if (!isRoomOwnerFlag && playInfo != null) {
            val sync = playInfo.sync
            if (sync != null) {
                onSyncProgress(sync, false)
            }
        }
    }

    // 返回该用户所在的麦位，不在麦上时返回 -1
    private fun findSeatOfUser(userId: Int): Int {
        val seats = VoiceRoomManager.instance.seats.value
        if (seats != null) {
            for ((seat, info) in seats) {
                // Only occupied seats are checked, and one with a null userId never matches. The
                // first match in the map's iteration order is returned.
                if (info.occupied == true) {
                    if (info.userId == null || info.userId != userId) {
                        continue
                    }
                    return seat
                }
            }
        }
        return -1
    }

    // 横屏时按聊天区高度缩小视频
    private fun setShabbyMode(enable: Boolean) {
        // When the player cannot report a size, 720 by 1280 is assumed, which gives a portrait
        // aspect ratio.
        val videoHeight = binding.videoPlayer.videoStateInquirer?.videoHeight ?: 1280
        val videoWidth = binding.videoPlayer.videoStateInquirer?.videoWidth ?: 720
        if (enable) {
            // Returns early if already in this mode, so the saved chat width is not overwritten by
            // WRAP_CONTENT on a second call.
            if (shabbyMode) {
                return
            }
            shabbyMode = true
            val layoutParams = binding.videoPlayer.layoutParams
            if (layoutParams != null && layoutParams is LinearLayout.LayoutParams) {
                // The width keeps the video's aspect ratio at the chat height, for example 720 /
                // 1280 × 800 = 450 px. Weight 0 makes the LinearLayout honor that width instead of
                // sharing space.
                layoutParams.width = (videoWidth.toFloat() / videoHeight * chatHeight).toInt()
                layoutParams.weight = 0.0f
                binding.videoPlayer.layoutParams = layoutParams
            }
            val chatParams = binding.chat.layoutParams
            if (chatParams != null && chatParams is LinearLayout.LayoutParams) {
                // The previous width is saved here, but disabling sets a fixed 295 dp instead of
                // this value.
                savedChatWidth = chatParams.width
                chatParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.chat.layoutParams = chatParams
            }
            // Reads layoutParams.width after the cast check above, so the player gets the width
            // just computed.
            binding.videoPlayer.setShabbyMode(true, chatHeight, layoutParams.width)
            ViewUtils.gone(binding.llPublicRoom)
            Logger.info("zzzzz shabbyMode true")
            // Animates the layout param changes made above in the same frame.
            beginLayoutTransition()
        } else {
            if (!shabbyMode) {
                return
            }
            shabbyMode = false
            val layoutParams = binding.videoPlayer.layoutParams
            if (layoutParams != null && layoutParams is LinearLayout.LayoutParams) {
                // Width 0 with weight 1 makes the video fill whatever the chat panel leaves over.
                layoutParams.width = 0
                layoutParams.weight = 1.0f
                binding.videoPlayer.layoutParams = layoutParams
            }
            val chatParams = binding.chat.layoutParams
            if (chatParams != null && chatParams is LinearLayout.LayoutParams) {
                chatParams.width = ViewUtils.dp2px(295.0f).toInt()
                binding.chat.layoutParams = chatParams
            }
            binding.videoPlayer.setShabbyMode(false)
            Logger.info("zzzzz shabbyMode false")
            ViewUtils.visible(binding.llPublicRoom)
            beginLayoutTransition()
        }
    }

    private fun checkAudioPermissionAndShow() {
        // Runtime permissions start with Android 6.0 (M). Request code 1003 is handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                showAudioChatRoom()
            } else {
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1003)
            }
        } else {
            showAudioChatRoom()
        }
    }

    private fun handleRoomError(error: String?) {
        // The A2000 and A2001 texts each get a dialog that exits only when the user closes it.
        // Every other error, including null, exits after exitDelayed's two seconds.
        if (error != null && error.contains("A2000")) {
            MessageDialog(
                title = ViewUtils.getString(R.string.creating_forbid_title),
                content = ViewUtils.getString(R.string.create_forbid_context) + "\n" +
                        ViewUtils.getString(R.string.forbid_feedback),
                confirmText = ViewUtils.getString(R.string.close),
                confirmListener = { exitRoom() }
            ).show(supportFragmentManager, error)
        } else if (error != null && error.contains("A2001")) {
            MessageDialog(
                title = ViewUtils.getString(R.string.join_forbid_title),
                content = ViewUtils.getString(R.string.join_forbid_context) + "\n" +
                        ViewUtils.getString(R.string.forbid_feedback),
                confirmText = ViewUtils.getString(R.string.close),
                confirmListener = { exitRoom() }
            ).show(supportFragmentManager, error)
        } else {
            exitDelayed()
        }
    }

    private fun changePrivacy(privacy: RoomPrivacy) {
        // Guests cannot change privacy, and their click leaves the switch as toggled.
        if (!isRoomOwnerFlag) {
            return
        }
        // The failure callback flips both switches instead of setting a value, which assumes both
        // had just been toggled together.
        viewModel.changePrivacy(privacy, RoomHolder.roomId, binding.theaterPublic, binding.theaterPublicLand) {
            // 失败后恢复开关状态
            binding.theaterPublic.isChecked = !binding.theaterPublic.isChecked
            binding.theaterPublicLand.isChecked = !binding.theaterPublicLand.isChecked
        }
    }

    private fun showAudioChatRoom(voiced: Boolean = true) {
        // The fragment reports voice changes back, and each one switches the player's full screen
        // on or off.
        val fragment = AudioChatRoomFragment()
        fragment.roomDetail = viewModel.roomDetail.value
        fragment.setOnFragmentInteractionListener(object : OnFragmentInteractionListener {
            override fun onFragmentInteraction(isVoiced: Boolean) {
                setFullScreen(isVoiced)
            }
        })
        fragment.setVoiced(voiced)
        ViewUtils.showFragment(supportFragmentManager, fragment, "AudioChatRoomFragment")
    }

    private fun initListeners() {
        binding.theaterPublic.setOnClickListener {
            // The click has already toggled the switch. Checked means the user wants public, which
            // first needs confirmation in showPublicRoomDialog; unchecked makes the room private
            // immediately.
            if (binding.theaterPublic.isChecked) {
                showPublicRoomDialog()
            } else {
                changePrivacy(RoomPrivacy.pri)
            }
            LogEvent("切换公开(滑块)", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
        }
        binding.theaterPublicLand.setOnClickListener {
            if (binding.theaterPublicLand.isChecked) {
                showPublicRoomDialog()
            } else {
                changePrivacy(RoomPrivacy.pri)
            }
            LogEvent("切换公开(滑块)", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
        }
        binding.changeRoom.setOnClickListener { showChangeRoom() }
        binding.imChatLand.setMicClickListener {
            binding.videoPlayer.setFullScreen(false)
            checkAudioPermissionAndShow()
        }
        binding.imChatLand.setShareClickListener {
            // With no password yet, sharing is deferred to the password observer in initObservers,
            // which shares once it arrives.
            if (roomPassword.length == 0) {
                // 先取房间密码，拿到后再分享
                shareAfterPassword = true
                viewModel.requestPassword(RoomHolder.roomId)
            } else {
                shareAfterPassword = false
                ShareUtil.shareRoom(viewModel.videoItem, shareRoomId, roomPassword, getPageName())
            }
            LogEvent("分享", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
        }
        // A SwitchPublicLambda wrapping this activity handles the landscape chat's public-room
        // toggle.
        binding.imChatLand.setChangePublicRoomClickListener(SwitchPublicLambda(this))
        // Tapping the chat area outside the input closes the landscape keyboard.
        binding.chat.setOnClickListener { binding.imChatLand.resetKeyboard() }
    }

    private fun acceptInvite(seat: Int, userId: Int) {
        LogEvent("接受邀请", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
        val manager = VoiceRoomManager.instance
        val seats = manager.seats.value
        // The seat and speaker list are updated locally right away. The server is told afterwards
        // through the invited mic-up on the IO dispatcher.
        seats?.put(seat, SeatInfo(false, seat, true, userId))
        manager.upperUsers.value?.add(userId)
        manager.seats.postValue(seats)
        // An offline user joins the channel and an audience member switches role, both with
        // argument 1. Any other role, including one already broadcasting, is left as is.
        when (manager.role) {
            UserRole.OFFLINE -> manager.joinChannel(1, LogContext.INVITE)
            UserRole.AUDIENCE -> manager.switchRole(1, LogContext.INVITE)
            else -> {}
        }
        // Publishes the current mic state again so other users see the new speaker.
        manager.publishMicState(manager.getMicState())
        launch(Dispatchers.IO) {
            AudioChatRoomViewModel().micUp(manager.voiceRoomVo?.channel, seat, userId, true, null)
        }
    }

    /**
     * Uses the same request code 1003 as checkAudioPermissionAndShow, so the permission result is
     * handled by that code's branch in onRequestPermissionsResult.
     */
    private fun checkPermissionAndAcceptInvite(seat: Int, userId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                acceptInvite(seat, userId)
            } else {
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1003)
            }
        } else {
            acceptInvite(seat, userId)
        }
    }

    private fun updateOwnerViews() {
        // The owner flag is pushed to both shared managers first, because the welcome messages and
        // mic views below read it.
        VideoSyncManager.setOwner(isRoomOwnerFlag)
        IMChatSdk.getInstance().setIsOwner(isRoomOwnerFlag)
        binding.imChatLand.addWelcomeMessages()
        if (isRoomOwnerFlag) {
            ViewUtils.visible(binding.publicParent)
            ViewUtils.visible(binding.publicParentLand)
            ViewUtils.gone(binding.changeRoom)
            binding.videoPlayer.showOwnerMode()
            ViewUtils.visible(binding.theaterPublicLand)
            ViewUtils.visible(binding.publicTitleLand)
            // Only the owner's player reports play-state changes to VideoSyncManager; guests get
            // null, so their local pauses are not broadcast.
            binding.videoPlayer.setPlayStateChangeListener(VideoSyncManager)
        } else {
            ViewUtils.gone(binding.publicParent)
            ViewUtils.gone(binding.publicParentLand)
            ViewUtils.visible(binding.changeRoom)
            binding.videoPlayer.showGuestMode()
            ViewUtils.gone(binding.theaterPublicLand)
            ViewUtils.gone(binding.publicTitleLand)
            binding.videoPlayer.setPlayStateChangeListener(null)
        }
    }

    private fun requestPlay(sync: SyncProgress?) {
        // Without a video item nothing can play, so the room closes after the delay.
        if (viewModel.videoItem == null) {
            exitDelayed()
            return
        }
        val item = viewModel.videoItem
        if (item != null) {
            val episode = viewModel.videoItem?.currentEpisode
            val title = viewModel.videoItem?.currentPlayTitle
            val definition = viewModel.videoItem?.currentDefinition
            if (item.episodeVo != null) {
                // Playback needs at least one episode and a current episode with at least one
                // definition; otherwise the item is only shown in the player, without a play
                // request.
                if (item.episodeVo?.size!! > 0 && episode?.definitionList != null) {
                    if (episode.definitionList?.size!! > 0) {
                        // Counts play requests in this activity, so the third request logs
                        // playMode as 连续3集.
                        episodeCount++
                        var playLogContext = item.playLogContext
                        val episodeIdText = episode.id.toString()
                        // A log context for the same episode is reused as is. A new episode gets a
                        // fresh context that is started at once with the current full-screen
                        // state.
                        if (playLogContext?.episodeId != episodeIdText) {
                            playLogContext = PlayLogContext(
                                title = title,
                                episodeId = episodeIdText,
                                seasonId = item.id,
                                videoType = if (item.category == ContentType.DRAMA.ordinal) "剧集" else "电影",
                                pageName = getPageName(),
                                definition = definition?.description,
                                year = item.year?.toString(),
                                episodeName = if (item.category == ContentType.DRAMA.ordinal) "第" + episode.seriesNo + "集" else "第1集",
                                together = true,
                                playMode = "连续" + episodeCount + "集",
                                startTime = AppConfig.serverTime,
                                sourcePage = sourcePage,
                                sourceId = sourceId,
                                sourceSection = sourceSection,
                                sourcePosition = sourcePosition,
                                roomId = RoomHolder.roomId,
                                sourceChannel = sourceChannel
                            )
                            playLogContext.start()
                            playLogContext.setFullScreen(binding.videoPlayer.isFullScreen())
                        }
                        // Resets the player before the request, because the result comes back
                        // asynchronously through the playInfo observer and onPlayInfoChanged.
                        binding.videoPlayer.resetPlayer()
                        viewModel.requestPlay(
                            item.category.toString(),
                            viewModel.videoItem?.id,
                            viewModel.videoItem?.currentEpisode?.id.toString(),
                            viewModel.videoItem?.currentDefinition?.code,
                            sync,
                            playLogContext,
                            binding.videoPlayer.isFullScreen()
                        ) { exitDelayed() }
                        return
                    }
                }
            }
            ViewUtils.visible(binding.videoParent)
            binding.videoPlayer.setVideoItem(viewModel.videoItem)
            showFinished()
        }
    }

    private fun initPlayer() {
        val player = binding.videoPlayer
        // Layers, definition and episode listeners are set before any play request, since
        // requestPlay and the sync handling depend on them.
        player.setVideoEngineType(VideoEngineType.AG)
        player.setVideoLayers(VideoLayerConfig.theaterLayers())
        player.setCurrentDefinitionChangeListener(this)
        player.setCurrentEpisodeChangeListener(this)
        player.setToggleListener { binding.imChatLand.resetKeyboard() }
        // The player's sync button reapplies the last known room sync; guests then seek or switch
        // episodes to match it.
        player.setSyncListener(object : SyncListener {
            override fun onSync() {
                onSyncProgress(VideoSyncManager.getLastSync(), false)
                LogEvent("同步", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
            }
        })
        player.setAutoRotate(false)
        player.setWrapParent(binding.videoWrap)
        player.setNeedWatchHistory(false)
        player.setCommentListener(this)
        player.setActionClickListener(PlayerClickListener(player, this))
        player.setShareListener(object : ShareListener {
            override fun onShare(platName: String, type: String) {
                val item = viewModel.videoItem
                val roomId = viewModel.roomDetail.value?.chatRoomVo?.roomId
                ShareUtil.reportShare(platName, type, item, roomId, getPageName(), ShareScene.room, roomPassword)
            }
        })
        // In full screen, back leaves shabby mode first and then full screen. Only outside full
        // screen does it reach the activity's back handling.
        player.setOnBackPressListener {
            if (player.isFullScreen()) {
                setShabbyMode(false)
                player.setFullScreen(false)
            } else {
                onBackPressed()
            }
        }
        player.setShabbyClickListener(object : ShabbyClickListener {
            override fun onClick() {
                binding.imChatLand.resetKeyboard()
                setShabbyMode(false)
            }
        })
        player.setRotationListener(object : RotationUtil.OnRotationListener {
            override fun onRotate(landscape: Boolean) {
                theaterFragment?.landscapeHideSoftKeyboard()
            }
        })
        // Registers this activity's onGlobalLayout, which tracks chatHeight and can switch shabby
        // mode on each layout pass.
        player.viewTreeObserver.addOnGlobalLayoutListener(this)
        val screenHeight = ViewUtils.screenHeight(this)
        val screenWidth = ViewUtils.screenWidth(this)
        // For example, a 1080 × 2340 screen gives 1080, whichever way the device is held.
        screenMinSide = if (screenHeight > screenWidth) screenWidth else screenHeight
    }

    private fun showGuideIfNeeded() {
        // The flag is persisted in AppConfig, so the guide appears at most once. Setting it before
        // showing lets shareOnFirstEnter run from the dismiss listener.
        if (!AppConfig.theaterGuideShown) {
            AppConfig.theaterGuideShown = true
            val dialog = TheaterGuideDialog()
            dialog.setDismissListener(DialogInterface.OnDismissListener { shareOnFirstEnter() })
            dialog.show(supportFragmentManager, "guide")
        }
    }

    // 页签：0 聊天，1 选集（仅房主），2 视频
    private fun initPages() {
        // True when the adapter must be created; false when it exists and only item insert or
        // remove notifications are needed.
        var needSetup: Boolean
        // Each entry is a factory lambda that the adapter calls. The created fragment is cached in
        // a field, so repeated calls return the same instance.
        if (pageFragments[0] == null) {
            pageFragments[0] = {
                if (theaterFragment == null) {
                    val fragment = TheaterFragment()
                    fragment.logPageName = getPageName()
                    fragment.roomDetail = viewModel.roomDetail.value
                    fragment.roomVideoItem = viewModel.videoItem
                    fragment.refreshEmoji(viewModel.emojis.value)
                    fragment.setGoVoiceChatRoomListner { checkAudioPermissionAndShow() }
                    fragment.setChangePublicRoom { showPublicRoomDialog() }
                    fragment.changeRoomListener = this
                    theaterFragment = fragment
                    // Rob mode survives only for an owner whose room is public. Any other case
                    // clears the flag at the moment the chat page is first created.
                    robModeFlag = isRoomOwnerFlag && robModeFlag &&
                            viewModel.roomDetail.value?.chatRoomVo?.privacy == RoomPrivacy.pub.ordinal
                    theaterFragment?.setLayoutSize(binding.clTab)
                }
                theaterFragment!!
            }
            needSetup = true
        } else {
            // Once the page exists, rob mode is pushed straight to the fragment using the same
            // rule.
            theaterFragment?.setRobMode(
                isRoomOwnerFlag && robModeFlag &&
                        viewModel.roomDetail.value?.chatRoomVo?.privacy == RoomPrivacy.pub.ordinal
            )
            needSetup = false
        }
        if (isRoomOwnerFlag) {
            // Key 1 is added only once. When the adapter already exists, notifyItemInserted(1)
            // makes the pager show the new middle page.
            if (pageFragments[1] == null) {
                pageFragments[1] = {
                    if (episodeFragment == null) {
                        val fragment = EpisodeFragment()
                        fragment.setVideoItem(viewModel.videoItem)
                        fragment.setEpisodeChangeListener(this)
                        episodeFragment = fragment
                    }
                    episodeFragment!!
                }
                if (!needSetup) {
                    binding.viewPager.adapter?.notifyItemInserted(1)
                }
            }
        } else {
            // Guests never have the episodes page; removing it also drops the cached fragment so a
            // later owner gets a new one.
            pageFragments.remove(1)
            episodeFragment = null
            if (!needSetup) {
                binding.viewPager.adapter?.notifyItemRemoved(1)
            }
        }
        // Key 2 is added only on the first call; adding it marks the adapter for creation.
        if (pageFragments[2] == null) {
            pageFragments[2] = {
                if (videoFragment == null) {
                    val fragment = VideoFragment()
                    fragment.setPageName(getPageName())
                    videoFragment = fragment
                }
                videoFragment!!
            }
            needSetup = true
        }
        if (needSetup) {
            // Three offscreen pages keep every page alive, so page switches do not recreate
            // fragments.
            binding.viewPager.offscreenPageLimit = 3
            binding.viewPager.adapter = RoomPageFragmentAdapter(this, pageFragments)
            // Pager state is not saved; initData removes all fragments anyway and rebuilds the
            // pages from pageFragments.
            binding.viewPager.isSaveEnabled = false
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                val adapter = binding.viewPager.adapter
                if (adapter != null && adapter is RoomPageFragmentAdapter) {
                    // Tab titles come from the key at that position in the map's iteration order.
                    // The map is sorted, so that is the key order (an episodes page added later sits between).
                    tab.text = adapter.getTitle(pageFragments.keys.toTypedArray()[position])
                }
            }.attach()
            // The listener receives a BooleanRef that starts as true, shared state it can flip on
            // later page changes.
            binding.viewPager.registerOnPageChangeCallback(PageChangeListener(Ref.BooleanRef().apply { element = true }, this))
        }
    }

    private fun showPosterIfNeeded() {
        // Only owners see the poster, and only on the first play info of this activity.
        if (isRoomOwnerFlag && firstCoverFlag) {
            firstCoverFlag = false
            binding.videoPlayer.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_POSTER))
        }
    }

    // 切换聊天室为公开
    internal fun showPublicRoomDialog() {
        // Confirm makes the room public. Cancel unchecks both switches, because the click had
        // already checked them.
        MessageDialog(
            title = ViewUtils.getString(R.string.public_room),
            content = ViewUtils.getString(R.string.public_room_tips),
            cancelText = ViewUtils.getString(R.string.cancel),
            confirmText = ViewUtils.getString(R.string.push_alert_open),
            confirmListener = { changePrivacy(RoomPrivacy.pub) },
            cancelListener = {
                binding.theaterPublic.isChecked = false
                binding.theaterPublicLand.isChecked = false
            }
        ).show(supportFragmentManager, "change_public")
    }

    private fun shareOnFirstEnter() {
        // This runs from the guide's dismiss and from every room detail, and the first call after
        // the guide has been shown wins. Guests also clear the flag, so a guest who later becomes
        // owner gets no first-entry share.
        if (firstShareFlag && AppConfig.theaterGuideShown) {
            firstShareFlag = false
            if (isRoomOwnerFlag) {
                val item = viewModel.videoItem
                val roomId = viewModel.roomDetail.value?.chatRoomVo?.roomId
                ShareUtil.shareRoom(item, roomId, roomPassword, getPageName())
                LogEvent("分享", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
            }
        }
    }

    private fun onSyncProgress(sync: SyncProgress, auto: Boolean?) {
        // The sync is always stored in VideoSyncManager. Only guests apply it, and only when auto
        // is not true: an auto sync just updates the stored value, while null or false applies it
        // immediately.
        Logger.debug("syncProgress auto:" + auto + " sync:" + JsonUtil.toJson(sync))
        VideoSyncManager.updateSync(sync)
        if (!isRoomOwnerFlag && auto != true) {
            syncProgressImmediately(sync)
        }
    }

    private fun syncProgressImmediately(sync: SyncProgress, isResume: Boolean = false) {
        // If the play info is loaded and the sync is for the current episode, only the play state
        // and position are adjusted. Any other case takes the episode-switch path below.
        if (viewModel.playInfo.value != null) {
            if (sync.episodeId == viewModel.videoItem?.currentEpisode?.id.toString()) {
                Logger.debug(
                    "syncProgressImmediately minMode:" + VideoSyncManager.isMinMode() + " isResume:" + isResume +
                            " sync:" + JsonUtil.toJson(sync)
                )
                // In min mode, incoming syncs are stored but not applied. onRestart applies them
                // later with isResume set to true.
                if (!isResume && VideoSyncManager.isMinMode()) {
                    return
                }
                if (sync.playing != null) {
                    if (sync.playing == true) {
                        binding.videoPlayer.play()
                    } else {
                        binding.videoPlayer.pause()
                    }
                }
                // A sync without a progress value leaves the position unchanged.
                if (sync.process != null) {
                    binding.videoPlayer.seekTo(getRealSeekPosition(sync))
                }
                return
            }
        }
        Logger.debug(
            "syncProgressImmediately changeEpisode minMode:" + VideoSyncManager.isMinMode() + " isResume:" +
                    isResume + " sync:" + JsonUtil.toJson(sync)
        )
        // Closes any floating window before switching episodes, even when min mode then returns
        // early.
        PluginManager.getInstance().closeFloatWindow()
        if (!isResume && VideoSyncManager.isMinMode()) {
            return
        }
        // If no episode matches sync.episodeId, the current episode stays as it was and the play
        // request replays it.
        viewModel.videoItem?.episodeVo?.forEach { episode ->
            if (episode.id.toString() == sync.episodeId) {
                viewModel.videoItem?.currentEpisode = episode
            }
        }
        // Replays using VideoSyncManager's last stored sync rather than the argument.
        requestPlay(VideoSyncManager.getLastSync())
    }

    private fun beginLayoutTransition() {
        // 200 ms auto transitions animate the next layout change inside videoWrap; it must be
        // called in the same frame as the param changes.
        val set: TransitionSet = AutoTransition()
        set.duration = 200L
        TransitionManager.beginDelayedTransition(binding.videoWrap, set)
    }

    // 切换房间界面
    private fun showChangeRoom() {
        // Leaves full screen before showing the sheet. The fragment is kept in changeRoomFragment
        // so onRoomDetailChanged can update it when the room changes.
        binding.videoPlayer.setFullScreen(false)
        val fragment = ChangeRoomFragment()
        fragment.setAuthority(this)
        fragment.setInteractionShowListen(this)
        fragment.setAdmin(isRoomOwnerFlag)
        fragment.setRoomId(viewModel.roomDetail.value?.chatRoomVo?.roomId)
        fragment.setDramaId(viewModel.videoItem?.id)
        fragment.setCategory(viewModel.videoItem?.category.toString())
        fragment.setSeasonName(viewModel.videoItem?.name)
        changeRoomFragment = fragment
        ViewUtils.showFragment(supportFragmentManager, changeRoomFragment, "ChangeRoomFragment")
    }

    private fun changeSeason(category: String, season: String) {
        // Only the owner may change the season; for a guest, a season result from the picker is
        // ignored.
        if (!isRoomOwnerFlag) {
            return
        }
        viewModel.changeSeason(category, season, RoomHolder.roomId)
    }

    private fun initRoomServices() {
        IMChatSdk.getInstance().init()
        // The dispatcher is the IM message listener and fans messages out to onMessage, the owner
        // change and the user leave listeners.
        IMChatSdk.getInstance().addMessageListener(TheaterMessageDispatcher)
        viewModel.startTimingJob()
    }

    private fun createRoom(type: String?, episodeId: String?, seasonId: String?) {
        // Both type and seasonId are required, and episodeId may be null. Without them, the screen
        // closes after the delay.
        if (type != null && seasonId != null) {
            viewModel.createRoom(type, episodeId, seasonId, sourcePage) { error -> handleRoomError(error) }
            return
        }
        exitDelayed()
    }

    // 有房间号时加入房间，否则创建房间
    private fun enterRoom() {
        // Clears any room left over in preferences first. hasExited is reset so that onDestroy
        // tears down this new session.
        leavePendingRoom()
        hasExited = false
        if (RoomHolder.roomId != null) {
            // This owner flag is provisional; onRoomDetailChanged recomputes it from the room's
            // roomOwner.
            isRoomOwnerFlag = false
            loadRoom(RoomHolder.roomId)
        } else {
            isRoomOwnerFlag = true
            createRoom(roomType, episodeId, seasonId)
        }
    }

    private fun exitDelayed() {
        // The two-second delay keeps any toast or error on screen before finish.
        handler?.postDelayed({ exitRoom() }, 2000L)
    }

    /**
     * Used at startup when RoomHolder still holds a room from an earlier instance. Unlike
     * exitRoom, it keeps this activity's listeners and does not finish.
     */
    private fun leavePreviousRoom() {
        IMChatSdk.getInstance().leaveRoom(RoomHolder.roomId)
        IMChatSdk.getInstance().reset()
        VoiceRoomManager.instance.leaveChannel(LogContext.DEFAULT)
        VoiceRoomManager.instance.release()
        VideoSyncManager.setMinMode(false)
        VideoSyncManager.stop()
        RoomHolder.roomId = null
    }

    internal fun exitRoom(reason: LogContext = LogContext.DEFAULT) {
        // Marked first so that onDestroy, which runs after the finish below, does not exit a
        // second time.
        hasExited = true
        // Leaving the IM room has to happen before RoomHolder.roomId is cleared at the end, since
        // the leave uses that id.
        IMChatSdk.getInstance().leaveRoom(RoomHolder.roomId)
        IMChatSdk.getInstance().removeMessageListener(TheaterMessageDispatcher)
        TheaterMessageDispatcher.removeMessageListener(this)
        IMChatSdk.getInstance().reset()
        IMChatSdk.getInstance().clear()
        TheaterMessageDispatcher.removeOwnerChangeListener(this)
        TheaterMessageDispatcher.removeUserLeaveListener(this)
        VoiceRoomManager.instance.leaveChannel(reason)
        VoiceRoomManager.instance.release()
        VideoSyncManager.setMinMode(false)
        VideoSyncManager.stop()
        RoomHolder.roomId = null
        // Callers that route elsewhere call this first; finish ends this screen while the new one
        // starts.
        finish()
    }

    // 退出上次未正常离开的聊天室
    private fun leavePendingRoom() {
        // Only a non-empty stored id is left. Writing an empty string marks that nothing is
        // pending.
        val roomId = GrootApplication.appServices.prefs().getString(ImConfig.INSTANCE.roomIdKey, "")
        if (!roomId.isNullOrEmpty()) {
            IMChatSdk.getInstance().leaveRoom(roomId)
            GrootApplication.appServices.prefs().putString(ImConfig.INSTANCE.roomIdKey, "")
        }
    }

    private fun showExitConfirm() {
        val dialog = AlertDialogFragment(
            ViewUtils.getString(R.string.confirm_exit_audio_room_title),
            ViewUtils.getString(
                if (isRoomOwnerFlag) R.string.confirm_exit_audio_room_content_owner
                else R.string.confirm_exit_audio_room_content
            ),
            ViewUtils.getString(R.string.cancel),
            ViewUtils.getString(R.string.minimize),
            ViewUtils.getString(R.string.confirm_exit_audio_room),
            {
                // Minimize marks the room as minimized and sends the task back. onStop then enters
                // min mode because isNavigating is false.
                RoomHolder.isMinimized = true
                moveTaskToBack(false)
            },
            { exitRoom(LogContext.CLOSE) }
        )
        // Shown on whichever activity is on top, since this one may not be in front. With no top
        // activity, no dialog appears.
        val topActivity = ViewUtils.topActivity()
        if (topActivity != null) {
            val fragmentManager = topActivity.supportFragmentManager
            if (fragmentManager != null) {
                dialog.show(fragmentManager, "exitConfirm")
            }
        }
    }

    private fun enterMinMode() {
        // Saves the mute state so onRestart can restore it exactly, then mutes everything and
        // pauses while minimized.
        mutedBeforeStop = VoiceRoomManager.instance.isMuteAll()
        VoiceRoomManager.instance.muteAll(true)
        VideoSyncManager.setMinMode(true)
        binding.videoPlayer.pause()
    }

    private fun initObservers() {
        // Each room detail rebuilds the owner state, pages, voice seats and playback; see
        // onRoomDetailChanged.
        viewModel.roomDetail.observe(this) { detail -> onRoomDetailChanged(detail) }
        viewModel.userPublic.observe(this) { binding.theaterPublic.isChecked = it }
        viewModel.password.observe(this) { password ->
            roomPassword = password ?: ""
            if (shareAfterPassword) {
                shareAfterPassword = false
                ShareUtil.shareRoom(viewModel.videoItem, shareRoomId, roomPassword, getPageName())
            }
        }
        viewModel.playInfo.observe(this) { playInfo -> onPlayInfoChanged(playInfo) }
        // A refresh request reloads the same room with the refresh flag.
        viewModel.roomRefresh.observe(this) { loadRoom(RoomHolder.roomId, true) }
        viewModel.emojis.observe(this) { list ->
            if (list != null) {
                theaterFragment?.refreshEmoji(list)
                binding.imChatLand.setEmojiData(list)
            }
        }
        // This second userPublic observer writes the privacy back into the cached room detail so
        // initPages reads it. While the room is unused, it re-enables rob mode and reapplies the
        // pages.
        viewModel.userPublic.observe(this) { isPublic ->
            viewModel.roomDetail.value?.chatRoomVo?.privacy =
                if (isPublic) RoomPrivacy.pub.ordinal else RoomPrivacy.pri.ordinal
            binding.theaterPublic.isChecked = isPublic
            theaterFragment?.setPublicRoom(isPublic)
            binding.imChatLand.setPublicRoom(isPublic)
            binding.theaterPublicLand.isChecked = isPublic
            if (!roomUnused) {
                robModeFlag = true
                initPages()
            }
        }
    }

    private fun showChatGuideIfNeeded() {
        // A stored 0 (or no value) means the chat guide has not been shown.
        if (GrootApplication.appServices.prefs().getInt(ImConfig.INSTANCE.chatGuideKey, 0) == 0) {
            binding.imChatLand.showGuide()
        }
    }

    private fun getRealSeekPosition(sync: SyncProgress?): Int {
        // Without a sync, playback starts at 0.
        if (sync == null) {
            return 0
        }
        // Elapsed server time since upload is added to the reported position. For example, process
        // 60000 uploaded 5000 before the current server time gives 65000. A missing uploadTime is
        // read as 0.
        var realSeekPosition = (sync.process ?: 0L) + (AppConfig.serverTime - (sync.uploadTime ?: 0L))
        Logger.debug("syncProgressImmediately receiveMessage calculate realSeekPosition:$realSeekPosition")
        // The duration is multiplied by 1000 to compare with process. Positions past the end wrap:
        // with 60000 total, 65000 becomes 5000. An unknown duration of 0 skips the wrap.
        val totalDuration = (viewModel.playInfo.value?.duration ?: 0) * 1000
        if (totalDuration > 0 && realSeekPosition > totalDuration) {
            realSeekPosition %= totalDuration.toLong()
        }
        Logger.debug(
            "syncProgressImmediately receiveMessage getRealSeekPosition " + JsonUtil.toJson(sync) +
                    "  realSeekPosition:" + realSeekPosition + "  totalDuration:" + totalDuration
        )
        return realSeekPosition.toInt()
    }

    private fun onRoomDetailChanged(detail: RoomDetail?) {
        // The public switches follow the room's privacy on every detail, including refreshes.
        binding.theaterPublic.isChecked = detail?.chatRoomVo?.privacy == RoomPrivacy.pub.ordinal
        theaterFragment?.setPublicRoom(detail?.chatRoomVo?.privacy == RoomPrivacy.pub.ordinal)
        binding.imChatLand.setPublicRoom(detail?.chatRoomVo?.privacy == RoomPrivacy.pub.ordinal)
        binding.theaterPublicLand.isChecked = detail?.chatRoomVo?.privacy == RoomPrivacy.pub.ordinal
        // Ownership is recomputed from the server's roomOwner, replacing the provisional flag set
        // by enterRoom.
        isRoomOwnerFlag = detail?.chatRoomVo?.roomOwner == UserStore.currentUser()?.userId.toString()
        // A guest entering for the first time without a room key and not from a share cannot join
        // a private room. The guest sees a toast and the room closes after the delay.
        if (roomKey == null && firstShareFlag && fromShare != "1" && !isRoomOwnerFlag) {
            // 私密房间不允许直接进入
            if (detail?.chatRoomVo?.privacy == RoomPrivacy.pri.ordinal) {
                ToastUtil2.show(ViewUtils.getString(R.string.privacy_forbid_join_room), true)
                exitDelayed()
                return
            }
        }
        roomPassword = detail?.password ?: ""
        RoomHolder.roomId = detail?.chatRoomVo?.roomId
        VideoSyncManager.setRoomId(RoomHolder.roomId)
        VideoSyncManager.start()
        // Guests mark the room as used, so publicity changes no longer turn rob mode on.
        if (!isRoomOwnerFlag) {
            roomUnused = true
        }
        // A season change announces the new title in both the portrait and the landscape chat.
        if (detail?.isChangeSeason == true) {
            val message = ViewUtils.formatString(
                R.string.host_change_streaming, "name", viewModel.videoItem?.currentPlayTitle
            )
            theaterFragment?.sendSeasonChangeTips(message)
            binding.imChatLand.addSystemMessage(message)
        }
        updateOwnerViews()
        IMChatSdk.getInstance().setAllowVoiced(detail?.chatRoomVo?.allowVoiced ?: false)
        binding.imChatLand.updateMicVisibility()
        val episodes = episodeFragment
        if (episodes != null) {
            episodes.setVideoItem(viewModel.videoItem)
            episodes.setEpisodeChangeListener(this)
            episodes.refresh()
        }
        // Pages are rebuilt after updateOwnerViews so that the episodes tab matches the new owner
        // flag.
        initPages()
        TheaterMessageDispatcher.addOwnerChangeListener(this)
        TheaterMessageDispatcher.addUserLeaveListener(this)
        // The server's stored progress becomes the starting sync; seasonChanged flags a sync that
        // follows a season switch.
        val sync = SyncProgress(
            detail?.chatRoomVo?.progressVo?.episodeId,
            detail?.chatRoomVo?.progressVo?.playing,
            detail?.chatRoomVo?.progressVo?.process,
            RoomHolder.roomId,
            detail?.chatRoomVo?.progressVo?.uploadTime
        )
        if (detail?.isChangeSeason == true) {
            sync.seasonChanged = true
        }
        // Selects the episode the room is on before the play request; if none matches, the item's
        // current episode is kept.
        viewModel.videoItem?.episodeVo?.forEach { episode ->
            if (episode.id.toString() == detail?.chatRoomVo?.progressVo?.episodeId) {
                viewModel.videoItem?.currentEpisode = episode
            }
        }
        requestPlay(sync)
        // Only an explicit false leaves the pending room; a null isChangeSeason skips it.
        if (detail?.isChangeSeason == false) {
            leavePendingRoom()
        }
        // The API N locale list is used when available; otherwise the older single locale.
        currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0)
        } else {
            resources.configuration.locale
        }
        IMChatSdk.getInstance().setLocale(currentLocale)
        IMChatSdk.getInstance().joinRoom(detail?.chatRoomVo?.roomId, this)
        IMChatSdk.getInstance().setRoomOwner(detail?.chatRoomVo?.roomOwner)
        changeRoomFragment?.setAdmin(isRoomOwnerFlag)
        changeRoomFragment?.setRoomId(detail?.chatRoomVo?.roomId)
        changeRoomFragment?.setDramaId(detail?.seasonVo?.id)
        changeRoomFragment?.setCategory(detail?.seasonVo?.category.toString())
        val name = detail?.seasonVo?.name
        seasonName = name
        changeRoomFragment?.setSeasonName(name)
        changeRoomFragment?.setAuthority(this)
        changeRoomFragment?.setInteractionShowListen(this)
        changeRoomFragment?.refresh()
        // The speaker set is replaced with the server's list, and an absent list gives an empty
        // set.
        val upperUsers = HashSet<Int>()
        val upperWheatUsers = detail?.voiceRoomVo?.upperWheatUsers
        if (upperWheatUsers != null) {
            upperUsers.addAll(upperWheatUsers)
        }
        VoiceRoomManager.instance.upperUsers.value = upperUsers
        VoiceRoomManager.instance.setVoiceRoomVo(detail?.voiceRoomVo)
        // The voice channel is joined only when someone is already on mic: with role argument 1 if
        // this user is among them, 2 otherwise.
        if (detail?.voiceRoomVo?.upperWheatUsers?.isNotEmpty() == true) {
            if (detail.voiceRoomVo?.upperWheatUsers?.contains(UserStore.currentUser()?.userId) == true) {
                VoiceRoomManager.instance.joinChannel(1, LogContext.DEFAULT)
            } else {
                VoiceRoomManager.instance.joinChannel(2, LogContext.DEFAULT)
            }
        }
        shareOnFirstEnter()
        val robMode: Boolean
        // Guests apply the server progress at once, and get rob mode when they created the room.
        // Owners always send false.
        if (!isRoomOwnerFlag) {
            onSyncProgress(sync, false)
            robMode = detail?.chatRoomVo?.creator == UserStore.currentUser()?.userId?.toString()
        } else {
            robMode = false
        }
        binding.videoPlayer.sendEvent(
            SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_THEATER_ROB_MODE, hashMapOf<String, Any>("robMode" to robMode))
        )
    }

    private fun loadRoom(roomId: String?, refresh: Boolean = false) {
        // Errors from loading go through the same dialogs and delayed exit as creation errors.
        viewModel.loadRoom(roomId, sourcePage, refresh) { error -> handleRoomError(error) }
    }

    override fun onCommentToggle(show: Boolean) {
        // Hiding the comments also hides the emoji panel and leaves shabby mode in the player,
        // then animates the change.
        if (show) {
            showChatGuideIfNeeded()
            ViewUtils.visible(binding.chat)
        } else {
            ViewUtils.gone(binding.chat)
            ViewUtils.gone(binding.imEmoji)
            binding.videoPlayer.setShabbyMode(false)
        }
        beginLayoutTransition()
    }

    override fun onUserLeave(roomId: String?, userId: String?) {
        // Any leave marks the room used. An owner in rob mode drops it when someone else leaves,
        // rebuilds the pages and ends the poster.
        roomUnused = true
        if (isRoomOwnerFlag && roomId == RoomHolder.roomId) {
            if (UserStore.currentUser()?.userId.toString() != userId && robModeFlag) {
                robModeFlag = false
                theaterFragment?.setRobMode(false)
                initPages()
                binding.videoPlayer.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_POSTER_END))
            }
        }
    }

    override suspend fun onRoomSelected(roomId: String?) {
        // exitRoom finishes this screen, and the route then opens the chosen room. isNavigating
        // keeps onStop from entering min mode meanwhile.
        exitRoom()
        isNavigating = true
        AppRouter.toTheater(this, roomId, sourcePage = ClickEventSource.together.toString())
    }

    override fun onUserInfoChanged(map: Map<String, EMUserInfo>?) {
        // IM callbacks may arrive off the main thread, so the UI update is launched on Main.
        launch(Dispatchers.Main) {
            theaterFragment?.chatRoomMembersChange(map)
            binding.imChatLand.updateMicState()
        }
    }

    override fun onDefinitionChanged(current: VideoDefinition) {
        // Replays the same episode with the new definition at the last synced position.
        viewModel.videoItem?.currentDefinition = current
        requestPlay(VideoSyncManager.getLastSync())
    }

    override fun onKeyboardChanged(show: Boolean, usableHeight: Int) {
        Logger.log("zzzzz", "inputShow show:$show usableHeight:$usableHeight")
        inputShowing = show
        // Stored for onGlobalLayout, which uses the usable height as the chat height while the
        // keyboard shows.
        inputUsableHeight = usableHeight
    }

    fun setFullScreen(fullScreen: Boolean) {
        binding.videoPlayer.setFullScreen(fullScreen)
    }

    override fun onUserMuteChanged(userId: String, muted: Boolean) {
        launch(Dispatchers.Main) {
            theaterFragment?.bindSpeak(userId, muted)
        }
    }

    override fun onRoomClosed(type: Int) {
        // Type 1 shows a dialog whose only button exits with the KICK reason. Any other type exits
        // immediately.
        if (type == 1) {
            MessageDialog(
                title = ViewUtils.getString(R.string.im_curren_room_by_admin_close_title),
                content = ViewUtils.getString(R.string.im_curren_room_by_admin_close_content),
                cancelText = ViewUtils.getString(R.string.im_exit_room),
                cancelListener = { exitRoom(LogContext.KICK) }
            ).show(supportFragmentManager, "exitChatRoom")
        } else {
            exitRoom()
        }
    }

    override fun hide() {
        Logger.debug("zzzzz hide")
    }

    override fun onChangeRoom() {
        showChangeRoom()
    }

    override fun onOwnerChanged(ownerId: String?) {
        // Losing ownership rebuilds the views and pages as a guest and returns. Gaining it
        // rebuilds them as owner, lifts the user's mic ban, refreshes the mic UI and tells the
        // server.
        val wasOwner = isRoomOwnerFlag
        if (wasOwner) {
            if (ownerId != UserStore.currentUser()?.userId.toString()) {
                isRoomOwnerFlag = false
                roomUnused = true
                updateOwnerViews()
                initPages()
                return
            }
        }
        if (!isRoomOwnerFlag) {
            if (ownerId == UserStore.currentUser()?.userId.toString()) {
                isRoomOwnerFlag = true
                roomUnused = true
                updateOwnerViews()
                initPages()
                VoiceRoomManager.instance.setUserForbidden(false)
                theaterFragment?.changeMicUI()
                binding.imChatLand.updateMicState()
                notifyBecomeOwner(RoomHolder.roomId)
            }
        }
    }

    override fun inflateBinding(): ActivityTheaterBinding =
        ActivityTheaterBinding.inflate(layoutInflater)

    override suspend fun onVideoSelected() {
        // Exits and reopens a theater for the same season and episode, which creates a new room
        // with this user as owner.
        exitRoom()
        isNavigating = true
        AppRouter.toTheater(
            this,
            type = viewModel.videoItem?.category.toString(),
            seasonId = viewModel.videoItem?.id,
            episodeId = viewModel.videoItem?.currentEpisode?.id.toString(),
            sourcePage = ClickEventSource.together.toString()
        )
    }

    /**
     * Delivered by EventBus on the main thread. A muted event bans the user from the mic, removes
     * them from the speakers and frees their seat; an unmuted event only lifts the ban.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun micForbidden(event: VoiceMuteEvent) {
        val userId = event.userId ?: return
        val manager = VoiceRoomManager.instance
        if (event.muted) {
            manager.forbiddenUsers.add(userId)
            AudioChatRoomViewModel().forbidUserOnMic(manager.voiceRoomVo?.channel, userId)
            manager.upperUsers.value?.remove(userId)
            val seats = manager.seats.value
            // Seat 0 doubles as not found. If several seats hold the user, the last one iterated
            // is freed, and only keys above 0 are changed.
            var seat = 0
            if (seats != null) {
                for ((key, info) in seats) {
                    if (info.userId == userId) {
                        seat = key
                    }
                }
            }
            if (seat > 0) {
                seats?.put(seat, SeatInfo(false, seat, false, null))
                manager.seats.postValue(seats)
            }
        } else {
            manager.forbiddenUsers.remove(userId)
            AudioChatRoomViewModel().permitUserOnMic(manager.voiceRoomVo?.channel, userId)
        }
    }

    override fun onMessage(type: TheaterEventType, map: Map<String, Any>?) {
        // Voice events edit VoiceRoomManager's seat map and speaker set in place, then post the
        // map so observers refresh. Seat, user and flag values are expected as strings; a missing
        // key or another type makes the cast throw.
        val manager = VoiceRoomManager.instance
        when (type) {
            TheaterEventType.VOICE_SEAT_SWITCH -> {
                if (map == null) {
                    return
                }
                val userId = map[ImKeys.INSTANCE.userIdKey] as String
                val fromSeat = (map[ImKeys.INSTANCE.fromKey] as String).toInt()
                val toSeat = (map[ImKeys.INSTANCE.toKey] as String).toInt()
                val seats = manager.seats.value
                // The source seat is emptied and the target seat is filled with the user, whose id
                // is parsed loosely to null if not numeric.
                seats?.put(fromSeat, SeatInfo(false, fromSeat, false, null))
                seats?.put(toSeat, SeatInfo(false, toSeat, true, userId.toIntOrNull()))
                manager.seats.postValue(seats)
            }

            TheaterEventType.CHANGE_SEASON -> {
                // Guests reload the room to pick up the new season, while the owner already has
                // it. The floating window closes for everyone.
                if (!isRoomOwnerFlag) {
                    loadRoom(RoomHolder.roomId, true)
                }
                PluginManager.getInstance().closeFloatWindow()
            }

            TheaterEventType.VIDEO_SYNC -> {
                if (map == null) {
                    return
                }
                // Sync numbers arrive as Double and are converted to Long. Syncs for any room but
                // the current one are ignored.
                val playing = map["playing"] as Boolean
                val episodeId = map["episodeId"] as String
                val process = map["process"] as Double
                val roomId = map["roomId"] as String
                val auto = map["auto"] as Boolean
                val uploadTime = map["uploadTime"] as Double
                if (RoomHolder.roomId == roomId) {
                    onSyncProgress(
                        SyncProgress(episodeId, playing, process.toLong(), roomId, uploadTime.toLong()), auto
                    )
                }
            }

            TheaterEventType.VOICE_INVITE -> {
                // Invites are ignored while the audio room panel is open, and ignored for any user
                // but the current one.
                if (supportFragmentManager.findFragmentByTag("AudioChatRoomFragment") != null) {
                    return
                }
                if (map == null) {
                    return
                }
                val seat = (map[ImKeys.INSTANCE.seatNoKey] as String).toInt()
                val userId = (map[ImKeys.INSTANCE.userIdKey] as String).toInt()
                val userName = map[ImKeys.INSTANCE.userNameKey] as String
                // 只处理邀请自己上麦的消息
                if (UserStore.currentUser()?.userId != userId) {
                    return
                }
                supportFragmentManager.let {
                    // Accepting leaves full screen and then takes the seat through the permission
                    // check; refusing only logs.
                    MessageDialog(
                        title = ViewUtils.formatStringArgs(R.string.invite_on_mic, mapOf("username" to userName)),
                        cancelText = ViewUtils.getString(R.string.cancel),
                        confirmText = ViewUtils.getString(R.string.sure),
                        confirmListener = {
                            binding.videoPlayer.setFullScreen(false)
                            checkPermissionAndAcceptInvite(seat, userId)
                        },
                        cancelListener = {
                            LogEvent("拒绝邀请", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
                        }
                    ).show(it, "voice_invite")
                }
            }

            TheaterEventType.VOICE_USER_FORBID -> {
                // A ban on this user turns the mic UI off. If the user is broadcasting, they leave
                // the channel when no speakers remain, or drop to role 2 otherwise, and their seat
                // is freed.
                val userId = map?.get(ImKeys.INSTANCE.forbidUserIdKey) as String?
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    manager.setUserForbidden(true)
                    theaterFragment?.changeMicUI()
                    binding.imChatLand.updateMicState()
                    if (manager.role == UserRole.BROADCASTER) {
                        manager.upperUsers.value?.remove(userId?.toIntOrNull())
                        if ((manager.upperUsers.value?.size ?: 0) < 1) {
                            manager.leaveChannel(LogContext.FORBID)
                        } else {
                            manager.switchRole(2, LogContext.FORBID)
                        }
                        val myId = UserStore.currentUser()?.userId
                        if (myId != null) {
                            val seat = findSeatOfUser(myId)
                            if (seat > 0) {
                                manager.seats.value?.put(seat, SeatInfo(false, seat, false, null))
                                manager.seats.postValue(manager.seats.value)
                            }
                        }
                    }
                }
            }

            TheaterEventType.VOICE_USER_ENABLE -> {
                val userId = map?.get(ImKeys.INSTANCE.userIdKey) as String?
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    manager.setUserForbidden(false)
                    theaterFragment?.changeMicUI()
                    binding.imChatLand.updateMicState()
                }
            }

            TheaterEventType.VOICE_BACKEND_FORBID -> {
                // Handled like VOICE_USER_FORBID, but it sets the backend ban and writes the freed
                // seat into the map without posting it.
                val userId = map?.get(ImKeys.INSTANCE.forbidUserIdKey) as String?
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    manager.setBackendForbidden(true)
                    theaterFragment?.changeMicUI()
                    binding.imChatLand.updateMicState()
                    if (manager.role == UserRole.BROADCASTER) {
                        manager.upperUsers.value?.remove(userId?.toIntOrNull())
                        if ((manager.upperUsers.value?.size ?: 0) < 1) {
                            manager.leaveChannel(LogContext.FORBID)
                        } else {
                            manager.switchRole(2, LogContext.FORBID)
                        }
                        val myId = UserStore.currentUser()?.userId
                        if (myId != null) {
                            val seat = findSeatOfUser(myId)
                            if (seat > 0) {
                                manager.seats.value?.put(seat, SeatInfo(false, seat, false, null))
                            }
                        }
                    }
                }
            }

            TheaterEventType.VOICE_BACKEND_ENABLE -> {
                val userId = map?.get(ImKeys.INSTANCE.userIdKey) as String?
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    manager.setBackendForbidden(false)
                    theaterFragment?.changeMicUI()
                    binding.imChatLand.updateMicState()
                }
            }

            TheaterEventType.VOICE_MIKE_OFF -> {
                // A null speaker set leaves the channel untouched; only a set that becomes exactly
                // empty leaves it.
                val userId = map?.get(ImKeys.INSTANCE.userIdKey) as String?
                val seat = (map?.get(ImKeys.INSTANCE.seatNoKey) as String).toInt()
                manager.upperUsers.value?.remove(userId?.toIntOrNull())
                if (manager.upperUsers.value?.size == 0) {
                    manager.leaveChannel(LogContext.DEFAULT)
                }
                theaterFragment?.changeMicUI()
                theaterFragment?.refreshAdapter()
                binding.imChatLand.updateMicState()
                val seats = manager.seats.value
                seats?.put(seat, SeatInfo(false, seat, false, null))
                manager.seats.postValue(seats)
            }

            TheaterEventType.VOICE_MIKE_ON -> {
                val userId = map?.get(ImKeys.INSTANCE.userIdKey) as String
                val seat = (map!![ImKeys.INSTANCE.seatNoKey] as String).toInt()
                // The first speaker to appear makes this client join with role argument 2 before
                // the user is added to the set.
                if (manager.upperUsers.value?.size == 0) {
                    manager.joinChannel(2, LogContext.DEFAULT)
                }
                val upperUserId = userId.toIntOrNull()
                if (upperUserId != null) {
                    manager.upperUsers.value?.add(upperUserId)
                }
                theaterFragment?.changeMicUI()
                theaterFragment?.refreshAdapter()
                binding.imChatLand.updateMicState()
                val seats = manager.seats.value
                seats?.put(seat, SeatInfo(false, seat, true, userId.toIntOrNull()))
                manager.seats.postValue(seats)
            }

            TheaterEventType.VOICE_ENABLE -> {
                // While IM reports voice as disabled, the enable flag is not read and only the UI
                // is refreshed.
                if (IMChatSdk.getInstance().isVoiceDisabled()) {
                    theaterFragment?.changeMicUI()
                    binding.imChatLand.updateMicState()
                    theaterFragment?.refreshAdapter()
                    return
                }
                val enable = map?.get(ImKeys.INSTANCE.enableKey) as String
                // toBoolean treats only "true", in any case, as enabled.
                if (enable.toBoolean()) {
                    manager.setVoiceClosed(false)
                    theaterFragment?.changeMicUI()
                    binding.imChatLand.updateMicState()
                } else {
                    // 语音被关闭：下麦并清空麦位
                    manager.setVoiceClosed(true)
                    if (supportFragmentManager.findFragmentByTag("AudioChatRoomFragment") != null) {
                        // When the audio room fragment is present, back handling runs first to
                        // dismiss it, before the channel is left and all seats are cleared.
                        onBackPressed()
                    }
                    manager.leaveChannel(LogContext.CLOSE)
                    manager.upperUsers.value?.clear()
                    manager.seats.value?.clear()
                    theaterFragment?.changeMicUI()
                    theaterFragment?.refreshAdapter()
                    binding.imChatLand.updateMicState()
                }
            }

            TheaterEventType.VOICE_SEAT_REMOVE -> {
                // The freed seat's occupant leaves the speakers. The whole channel is left if none
                // remain; otherwise only that user, if it is us, drops to role 2.
                val seat = (map?.get(ImKeys.INSTANCE.seatNoKey) as String).toInt()
                val seats = manager.seats.value
                val userId = seats?.get(seat)?.userId
                manager.upperUsers.value?.remove(userId)
                if ((manager.upperUsers.value?.size ?: 0) < 1) {
                    manager.leaveChannel(LogContext.REMOVE)
                } else if (userId == UserStore.currentUser()?.userId) {
                    manager.switchRole(2, LogContext.REMOVE)
                }
                theaterFragment?.changeMicUI()
                theaterFragment?.refreshAdapter()
                binding.imChatLand.updateMicState()
                seats?.put(seat, SeatInfo(false, seat, false, null))
                manager.seats.postValue(seats)
            }

            TheaterEventType.VOICE_SEAT_REMOVE_AND_LOCK -> {
                val seat = (map?.get(ImKeys.INSTANCE.seatNoKey) as String).toInt()
                val seats = manager.seats.value
                val userId = seats?.get(seat)?.userId
                manager.upperUsers.value?.remove(userId)
                if ((manager.upperUsers.value?.size ?: 0) < 1) {
                    manager.leaveChannel(LogContext.REMOVE)
                } else if (userId == UserStore.currentUser()?.userId) {
                    manager.switchRole(2, LogContext.REMOVE)
                }
                theaterFragment?.changeMicUI()
                theaterFragment?.refreshAdapter()
                binding.imChatLand.updateMicState()
                // Same as seat removal, except the seat is written with a true first argument,
                // which matches the lock in the event name.
                seats?.put(seat, SeatInfo(true, seat, false, null))
                manager.seats.postValue(seats)
            }

            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 2002 returns a chosen season and only changes it when both category and season id
        // are present.
        if (requestCode == 2002 && resultCode == RESULT_OK) {
            if (data != null) {
                val result = data.getSerializableExtra("ActivityResult")
                if (result is HashMap<*, *>) {
                    val category = result["category"]
                    val season = result["seasonId"]
                    if (category != null && season != null) {
                        changeSeason(category.toString(), season.toString())
                    }
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            val result = data.getSerializableExtra("ActivityResult")
            if (result is HashMap<*, *> && result["reported"] != null) {
                val manager = VoiceRoomManager.instance
                if (manager.reportingUserId != null) {
                    val list = manager.reportedUsers
                    val userId = manager.reportingUserId
                    list.add(userId!!)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back first leaves full screen, then pops fragments, and only with an empty back stack
        // asks whether to exit or minimize.
        if (binding.videoPlayer.isFullScreen()) {
            setShabbyMode(false)
            binding.videoPlayer.setFullScreen(false)
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            launch { showExitConfirm() }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape always means full screen and portrait always leaves it, which keeps the player
        // in step with rotation.
        setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enteredLandscape = true
            binding.imChatLand.resetKeyboard()
            ImConfig.INSTANCE.isLandscape = true
        } else {
            // screenChange is called only after landscape has been seen at least once.
            if (enteredLandscape) {
                theaterFragment?.screenChange()
            }
            ImConfig.INSTANCE.isLandscape = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released and pending delayed exits are dropped before the room is torn
        // down, unless exitRoom already ran.
        binding.videoPlayer.release()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        if (!hasExited) {
            exitRoom()
        }
    }

    override fun onError(code: Int, error: String?) {
        Logger.info("登录房间服务器错误:$code,$error")
        // Code 200 is treated like success and enters the room, and 204 is ignored. 704 shows a
        // fixed message, any other code shows its error text, and all of these exit after the
        // delay.
        if (code == 200) {
            enterRoom()
        } else if (code != 204) {
            if (code == 704) {
                ToastUtil2.show(ViewUtils.getString(R.string.chat_room_enter_fail), true)
            } else if (error != null) {
                ToastUtil2.show(error, true)
            }
            exitDelayed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitRoomEvent(event: ExitRoomEvent) {
        exitRoom()
    }

    override fun onGlobalLayout() {
        // While the keyboard shows with a known usable height, that height stands in for the chat
        // height.
        chatHeight = if (!inputShowing || inputUsableHeight == 0) binding.chat.height else inputUsableHeight
        if (binding.videoPlayer.isFullScreen()) {
            val height = chatHeight
            // The && binds tighter than ||, so a showing keyboard always turns shabby mode on.
            // Otherwise, with screenMinSide 1080, a chat height between 1 and 719 enables it and
            // only exactly 1080 disables it.
            if (height != 0 && height < screenMinSide / 3 * 2 || inputShowing) {
                setShabbyMode(true)
            } else if (height == screenMinSide) {
                setShabbyMode(false)
            }
        }
    }

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (oldBottom != 0 && bottom != 0) {
            val diff = oldBottom - bottom
            // The threshold is a third of the screen and the other bound a fifth, so any bottom
            // rise above a fifth counts as the keyboard opening; on a 2000 px screen, a 500 px
            // rise qualifies.
            if (diff > keyboardHeightThreshold || diff > ViewUtils.screenHeight(this) / 5) {
                theaterFragment?.onKeyboardChanged(true)
                Logger.log("TAG======", "监听到软键盘弹起")
                return
            }
        }
        // Closing needs the bottom to drop by more than a third of the screen (over 666 px on a
        // 2000 px screen), and only when pageIndex is 0.
        if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardHeightThreshold && ImConfig.INSTANCE.pageIndex == 0) {
            theaterFragment?.onKeyboardChanged(false)
            Logger.log("TAG======", "监听到软件盘关闭")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoveToFrontEvent(event: MoveToFrontEvent) {
        // Only a live room brings its task to the front; with no room the event is ignored.
        if (RoomHolder.roomId == null) {
            return
        }
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent for the same room does nothing. Any other room, or none, exits this one and
        // opens a theater with the new extras.
        if (RoomHolder.roomId != intent?.getStringExtra("roomId")) {
            exitRoom()
            isNavigating = true
            AppRouter.toTheater(
                this,
                intent?.getStringExtra("roomId"),
                intent?.getStringExtra("type"),
                intent?.getStringExtra("seasonId"),
                intent?.getStringExtra("episodeId"),
                intent?.getStringExtra("sourcePage"),
                roomKey = intent?.getStringExtra("roomKey")
            )
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // The root layout listener is registered on resume; onLayoutChange uses it to detect the
        // keyboard.
        binding.clRoot.addOnLayoutChangeListener(this)
    }

    override fun onProgress(code: Int, status: String?) {
        Logger.info("登录房间服务器:$code,$status")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant opens the audio chat room. A denial or an empty result offers the system
        // settings page.
        if (requestCode == 1003) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showAudioChatRoom()
            } else {
                MessageDialog(
                    title = ViewUtils.getString(R.string.access_audio_permission),
                    content = ViewUtils.getString(R.string.access_audio_permission_tip),
                    cancelText = ViewUtils.getString(R.string.cancel),
                    confirmText = ViewUtils.getString(R.string.toSetNetWorkSitch),
                    confirmListener = { PermissionPageUtil.openSettings(this) }
                ).show(supportFragmentManager, "change_room")
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from min mode restores the mute state and applies the last sync with isResume
        // set, which bypasses the min mode check. Min mode is turned off only after that.
        if (VideoSyncManager.isMinMode() && RoomHolder.roomId != null) {
            VoiceRoomManager.instance.muteAll(mutedBeforeStop)
            syncProgressImmediately(VideoSyncManager.getLastSync(), true)
            VideoSyncManager.setMinMode(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Any resume clears the minimized mark that showExitConfirm set.
        RoomHolder.isMinimized = false
        VideoSyncManager.setInBackground(false)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen while in a room, and not navigating elsewhere, enters min mode. The
        // flag is cleared only on this path.
        if (RoomHolder.roomId != null && !isNavigating) {
            enterMinMode()
            isNavigating = false
        }
    }

    override fun onSuccess() {
        // Entering the room waits for IM login, so room creation or loading starts only after the
        // chat service is ready.
        enterRoom()
        Logger.info("登录房间服务器成功")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(userInfo: UserInfo) {
    }

    override fun onEpisodeChanged(current: EpisodeVo) {
        val item = viewModel.videoItem
        // Choosing the current episode again does nothing. A new one starts at 0, playing, stamped
        // with server time; owners also upload that sync for guests.
        if (item?.currentEpisode != current) {
            item?.currentEpisode = current
            item?.setupCurrentEpisodeTab()
            val sync = SyncProgress(
                item?.currentEpisode?.id.toString(), true, 0L, RoomHolder.roomId, AppConfig.serverTime
            )
            requestPlay(sync)
            episodeFragment?.setVideoItem(item)
            episodeFragment?.refresh()
            if (isRoomOwnerFlag) {
                Logger.info("syncProgress 2")
                VideoSyncManager.uploadProgress(sync, immediate = false)
            }
        }
    }

    override fun show() {
        Logger.debug("zzzzz show")
    }

    override fun onUserUpdated(userId: String) {
        launch(Dispatchers.Main) {
            theaterFragment?.refreshAdapter()
        }
    }

    override suspend fun initData(savedInstanceState: Bundle?) {
        // Registers for EventBus and keyboard callbacks before any room work so no event is
        // missed.
        EventBus.getDefault().register(this)
        KeyboardUtil.observe(this, binding.root, this)
        keyboardHeightThreshold = ViewUtils.screenHeight(this) / 3
        // A room id still in RoomHolder belongs to an earlier screen; it is left before this one
        // starts.
        if (RoomHolder.roomId != null) {
            leavePreviousRoom()
        }
        // Without a login, only the dialog is shown and no room setup runs; both buttons finish
        // the screen.
        if (!UserStore.isLoggedIn()) {
            MessageDialog(
                title = ViewUtils.getString(R.string.loginExpiredTips),
                content = null,
                cancelText = ViewUtils.getString(R.string.cancel),
                confirmText = ViewUtils.getString(R.string.loginOrRegister),
                confirmListener = {
                    AppRouter.toLogin()
                    finish()
                },
                cancelListener = { finish() }
            ).show(supportFragmentManager, "login")
            return
        }
        // A null roomId from the intent makes enterRoom create a room with the type, season and
        // episode extras.
        RoomHolder.roomId = intent?.getStringExtra("roomId")
        roomType = intent?.getStringExtra("type")
        seasonId = intent?.getStringExtra("seasonId")
        episodeId = intent?.getStringExtra("episodeId")
        sourcePage = intent?.getStringExtra("sourcePage")
        sourceId = intent?.getStringExtra("sourceID")
        fromShare = intent?.getStringExtra("fromShare")
        sourcePosition = intent.getStringExtra("sourcePosition")
        sourceChannel = intent.getStringExtra("sourceChannel")
        sourceSection = intent.getStringExtra("sourceSection")
        roomKey = intent?.getStringExtra("roomKey")
        VideoSyncManager.attachPlayer(binding.videoPlayer)
        VideoSyncManager.setRoomId(RoomHolder.roomId)
        VideoSyncManager.setMinMode(false)
        binding.imChatLand.emojiView = binding.imEmoji
        binding.imChatLand.videoTop = binding.videoTop
        binding.imChatLand.bindActivity(this, this)
        binding.viewPager.isUserInputEnabled = false
        initListeners()
        initObservers()
        initRoomServices()
        initPlayer()
        // Fragments restored by the system are removed so the pages are rebuilt only through
        // pageFragments.
        ViewUtils.removeAllFragments(supportFragmentManager)
        TheaterMessageDispatcher.addMessageListener(this)
        // The login callback is added last, after observers and the player are ready, since
        // onSuccess starts entering the room.
        IMChatSdk.getInstance().addLoginCallback(this)
        IMChatSdk.getInstance().addUserListener(this)
    }

    override val pageParams: Map<String, Any>?
        get() = mapOf("UM_Key_RoomID" to (intent?.getStringExtra("roomId") ?: ""))

    /**
     * This page name is passed into play logs, shares and fragments created here.
     */
    override fun getPageName(): String = "房间页"
}
