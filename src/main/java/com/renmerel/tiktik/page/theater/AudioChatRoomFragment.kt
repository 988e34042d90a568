/*
 * Runs an eight-seat voice room panel: taps on seat views and the bottom buttons become local seat
 * and role changes in VoiceRoomManager, plus server calls through AudioChatRoomViewModel. Room
 * data from the view model is turned into a map keyed by seat number and posted to
 * VoiceRoomManager.seats, and every change of that LiveData redraws all seats through
 * refreshSeatUi. Seat views are addressed by a 0-based index, while the map, the server and IM
 * messages use seat numbers 1 to 8. Taking a seat may finish later through the VoiceRoomManager
 * callback, which reads pendingSeatIndex and autoJoin as set just before. IM events from
 * TheaterMessageDispatcher update forbid flags, locks and invitations, and onDestroy removes those
 * listeners again.
 */
package com.renmerel.tiktik.page.theater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.hyphenate.chat.EMUserInfo
import com.isicristob.mirror.R
import com.renmerel.tiktik.api.request.SeatOperationType
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.AudioChatRoomBinding
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ImKeys
import com.renmerel.tiktik.page.theater.util.TheaterMessageDispatcher
import com.renmerel.tiktik.page.theater.util.TheaterEventType
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.SimpleCallback
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.util.log.context.LogContext
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel
import com.renmerel.tiktik.widget.MessageDialog
import com.renmerel.tiktik.widget.sheet.ActionItem
import com.renmerel.tiktik.widget.sheet.ActionSheetDialog
import com.renmerel.tiktik.widget.sheet.ItemSelectedListener
import com.renmerel.tiktik.widget.sheet.SeatLockSheet
import com.renmerel.tiktik.widget.sheet.ProfileActionSheet
import com.renmerel.tiktik.widget.sheet.SeatActionSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 语音聊天室页面：座位管理、麦克风控制、邀请上麦、禁言解禁等
 */
class AudioChatRoomFragment : BaseFragment<AudioChatRoomBinding>(),
    TheaterMessageDispatcher.OnMessageListener,
    TheaterMessageDispatcher.OnUserLeaveListener {

    private val viewModel: AudioChatRoomViewModel by viewModels()
    /**
     * Holds the eight seat views in order, so list index i draws seat number i + 1; initSeats
     * fills it and every seat handler indexes into it.
     */
    private val seatViewList = ArrayList<ChatRoomSeatView>()

    // 当前房间信息
    var roomDetail: RoomDetail? = null

    // 上麦前目标座位的数据（下麦时用于恢复）
    var currentSeat: SeatInfo? = null

    // 回调监听器（上层页面可监听座位状态变化）
    var listener: RoomSeatListener? = null

    // 是否通过邀请上麦
    var fromInvite = false

    // 成为主播后是否向服务端申请上麦
    var autoJoin = true

    // 等待上麦的座位索引
    var pendingSeatIndex = -1

    // 正在切换离开的座位号
    var switchedSeatNo = 0

    // 初始化座位为空位状态，并建立座位控件列表
    private fun initSeats() {
        // Each view gets its 1-based seat number, so seat3 is shown as seat 3 and is reached
        // through list index 2.
        binding.seat1.setStatus(SeatStatus.EMPTY, null, 1)
        binding.seat2.setStatus(SeatStatus.EMPTY, null, 2)
        binding.seat3.setStatus(SeatStatus.EMPTY, null, 3)
        binding.seat4.setStatus(SeatStatus.EMPTY, null, 4)
        binding.seat5.setStatus(SeatStatus.EMPTY, null, 5)
        binding.seat6.setStatus(SeatStatus.EMPTY, null, 6)
        binding.seat7.setStatus(SeatStatus.EMPTY, null, 7)
        binding.seat8.setStatus(SeatStatus.EMPTY, null, 8)
        // The list is cleared first because openVoiceRoom also calls initSeats, and appending
        // again would leave sixteen entries and break the index-to-seat mapping.
        seatViewList.clear()
        seatViewList.add(binding.seat1)
        seatViewList.add(binding.seat2)
        seatViewList.add(binding.seat3)
        seatViewList.add(binding.seat4)
        seatViewList.add(binding.seat5)
        seatViewList.add(binding.seat6)
        seatViewList.add(binding.seat7)
        seatViewList.add(binding.seat8)
    }

    // 注册回调：角色切换完成后继续上麦
    private fun registerListener() {
        // The callback reads pendingSeatIndex and autoJoin when it fires, not when it is
        // registered, so it completes whichever takeSeat call set them last; onDestroy passes null
        // to remove it.
        VoiceRoomManager.instance.setListener(object : SimpleCallback {
            override fun onCallback() {
                // takeSeatSuccess changes views, so the call is moved onto the main dispatcher.
                launch(Dispatchers.Main) {
                    takeSeatSuccess(pendingSeatIndex, autoJoin)
                }
            }
        })
    }

    // 点击事件：根据座位状态弹出不同操作面板
    private fun onSeatTapped(seatIndex: Int) {
        // seatIndex is 0 to 7 from the click listeners in initView; any status other than the
        // three handled below, such as the mute states, does nothing.
        val item = seatViewList[seatIndex]
        when (item.status) {
            // 已在座：查看或踢人
            SeatStatus.HOLD -> {
                onOccupiedSeatTapped(seatIndex)
            }

            // 空座：上麦或邀请
            SeatStatus.EMPTY -> {
                showSeatOptions(seatIndex)
            }

            // 锁定：展示锁定状态下允许的操作
            SeatStatus.LOCK -> {
                showLockedSeatOptions(seatIndex)
            }

            else -> {
            }
        }
    }

    // 请求上麦：校验状态、权限后，进入上麦或换位逻辑
    private fun requestSeat(seatIndex: Int, fromInvite: Boolean = false) {
        // findFreeSeat returns 0 when no seat is free, so onTakeSeatClicked passes -1 and the call
        // ends here with the seat-lacking toast.
        if (seatIndex < 0) {
            ToastUtil2.show(ViewUtils.getString(R.string.seat_is_lack))
            return
        }
        // An accepted invitation passes fromInvite true and skips both forbid checks, but not the
        // closed-room check below.
        if (!fromInvite && VoiceRoomManager.instance.isUserForbidden()) {
            ToastUtil2.show(ViewUtils.getString(R.string.you_are_banned))
            return
        }
        if (!fromInvite && VoiceRoomManager.instance.isBackendForbidden()) {
            activity?.supportFragmentManager?.let {
                MessageDialog(
                    title = ViewUtils.getString(R.string.backend_forbid_voice_title),
                    content = ViewUtils.getString(R.string.backend_forbid_voice),
                    cancelText = ViewUtils.getString(R.string.close)
                ).show(it, "backendForbidden")
            }
            return
        }
        if (VoiceRoomManager.instance.isVoiceClosed()) {
            ToastUtil2.show(ViewUtils.getString(R.string.room_closed))
            return
        }
        // The map is keyed by seat number, so index 2 stores the entry for seat 3; leaveSeat with
        // restoreSeat puts this saved entry back.
        currentSeat = VoiceRoomManager.instance.seats.value?.get(seatIndex + 1)
        // A missing user becomes id 0, which matches no occupied seat, so the lookup gives -1 and
        // the take-seat branch runs.
        val seatNo = getSeatNoOfUser(UserStore.currentUser()?.userId ?: 0)
        // A user on no seat takes the tapped one; a seated user is moved from seatNo to the tapped
        // index instead.
        if (seatNo < 1) {
            takeSeat(seatIndex, fromInvite = fromInvite)
            LogEvent(
                "上麦", ClickEventSource.together, "详情页", RoomHolder.roomId,
                VoiceRoomManager.instance.upperUsers.value?.size
            ).report()
        } else {
            switchSeat(seatNo, seatIndex)
            LogEvent(
                "换位", ClickEventSource.together, "详情页", RoomHolder.roomId,
                VoiceRoomManager.instance.upperUsers.value?.size
            ).report()
        }
    }

    // 邀请列表弹层：列出除自己外的成员，并标记是否已在麦上
    private fun showInviteDialog(seatIndex: Int) {
        // Every cached IM member except the current user becomes one entry, and the same list is
        // given to both the click listener and the sheet.
        val data = ArrayList<ActionItem>()
        for (info in IMChatSdk.getInstance().userInfos.values) {
            // Ids are compared as strings. The last field marks members whose numeric id is
            // already in upperUsers.
            if (UserStore.currentUser()?.userId.toString() != info.userId) {
                data.add(
                    ActionItem(
                        info.avatarUrl,
                        info.nickname,
                        info.userId,
                        VoiceRoomManager.instance.upperUsers.value?.contains(info.userId.toIntOrNull())
                    )
                )
            }
        }

        val listener = VoiceInviteItemClickListener(data, seatIndex)
        val dialog = ActionSheetDialog(data, listener)
        activity?.supportFragmentManager?.let {
            dialog.show(it, "invite")
        }
    }

    // 初始化语音房开关 UI：根据房间是否关闭展示不同文案
    private fun setupAudioSwitch() {
        ViewUtils.show(binding.audioSwitch)
        ViewUtils.show(binding.tvSwitch)
        // The state and the text are set while no listener is attached, so the assignment does not
        // call onAudioSwitchChanged.
        binding.audioSwitch.setOnCheckedChangeListener(null)
        binding.audioSwitch.isChecked = !VoiceRoomManager.instance.isVoiceClosed()
        binding.tvSwitch.text = ViewUtils.getString(
            if (VoiceRoomManager.instance.isVoiceClosed()) {
                R.string.turn_on_voice_chat_room
            } else {
                R.string.turn_off_voice_chat_room
            }
        )
        binding.audioSwitch.setOnCheckedChangeListener { _, isChecked ->
            onAudioSwitchChanged(isChecked)
        }
    }

    // 语音房开关处理：开启直接打开，关闭需二次确认
    private fun onAudioSwitchChanged(isChecked: Boolean) {
        // Turning on takes effect at once; turning off asks first, confirming calls closeRoom, and
        // cancelling runs setupAudioSwitch, which turns the switch back on from the still-open
        // room state without calling this handler again.
        if (isChecked) {
            openVoiceRoom()
        } else {
            LogEvent(
                "关闭语音聊天", ClickEventSource.together, "详情页", RoomHolder.roomId,
                VoiceRoomManager.instance.upperUsers.value?.size
            ).report()
            val dialog = MessageDialog(
                ViewUtils.getString(R.string.turn_off_voice_chat_room),
                ViewUtils.getString(R.string.turn_off_voice_chat_room_content),
                ViewUtils.getString(R.string.cancel),
                ViewUtils.getString(R.string.turn_off),
                confirmListener = { closeRoom() },
                cancelListener = { setupAudioSwitch() }
            )
            activity?.supportFragmentManager?.let {
                dialog.show(it, "closeAudioRoom")
            }
        }
    }

    // 拉取房间数据，结束时退出当前页面
    private fun loadRoomData() {
        // The lambda handed to the view model pops this fragment off the back stack whenever the
        // view model invokes it.
        viewModel.getAudioRoomSeats(VoiceRoomManager.instance.voiceRoomVo?.channel) {
            fragmentManager?.popBackStack()
        }
    }

    // 查找第一个未锁定且无人的座位号，没有则返回 0
    private fun findFreeSeat(): Int {
        // A null map or no match gives 0. Iteration follows map order, and the map built in
        // observeLiveData is filled 1 to 8, so the lowest free number wins; with seats 1 and 2
        // taken, 3 locked and 4 free, the result is 4.
        val seatMap = VoiceRoomManager.instance.seats.value ?: return 0
        for ((key, seat) in seatMap) {
            // Comparing with false means an entry whose flags are null is never counted as free.
            if (seat.occupied == false && seat.isLocked == false) {
                return key
            }
        }
        return 0
    }

    // 发送锁定座位状态到服务端
    private fun lockSeat(seatIndex: Int) {
        // The view and the shared map entry change at once, without a post, so no redraw runs
        // before the LOCK request goes out; the new entry is locked, unoccupied and has no user.
        seatViewList[seatIndex].setStatus(SeatStatus.LOCK)
        VoiceRoomManager.instance.seats.value?.put(seatIndex + 1, SeatInfo(true, seatIndex + 1, false, null))
        viewModel.seatOperation(
            VoiceRoomManager.instance.voiceRoomVo?.channel,
            seatIndex + 1,
            SeatOperationType.LOCK
        )
    }

    // 发送解锁座位状态到服务端
    private fun unlockSeat(seatIndex: Int) {
        // The mirror of lockSeat: the entry becomes unlocked and empty, then UNLOCK is sent for
        // seat number seatIndex + 1.
        seatViewList[seatIndex].setStatus(SeatStatus.EMPTY)
        VoiceRoomManager.instance.seats.value?.put(seatIndex + 1, SeatInfo(false, seatIndex + 1, false, null))
        viewModel.seatOperation(
            VoiceRoomManager.instance.voiceRoomVo?.channel,
            seatIndex + 1,
            SeatOperationType.UNLOCK
        )
    }

    // 将座位上的用户移下麦
    private fun removeSeat(seatIndex: Int) {
        // Only the view is changed here. The map entry is replaced the next time seats is
        // updated and drawn.
        seatViewList[seatIndex].setStatus(SeatStatus.EMPTY)
        // Seat numbers sent to the server are 1-based, so the view at index 4 sends REMOVE for
        // seat 5.
        viewModel.seatOperation(
            VoiceRoomManager.instance.voiceRoomVo?.channel,
            seatIndex + 1,
            SeatOperationType.REMOVE
        )
    }

    // 将座位上的用户移下麦并锁定座位
    private fun removeAndLockSeat(seatIndex: Int) {
        // As in removeSeat, only the view shows the lock until new seats data is drawn.
        seatViewList[seatIndex].setStatus(SeatStatus.LOCK)
        viewModel.seatOperation(
            VoiceRoomManager.instance.voiceRoomVo?.channel,
            seatIndex + 1,
            SeatOperationType.REMOVE_AND_LOCK
        )
    }

    private fun observeLiveData() {
        // 监听房间状态变化
        viewModel.roomData.observe(this) { room ->
            with(VoiceRoomManager.instance) {
                // The three flags are stored before seats is posted, so refreshSeatUi, which reads
                // the forbid flags, runs with the new values.
                setUserForbidden(room?.micOpen ?: false)
                setBackendForbidden(room?.muted ?: false)
                // setVoiceClosed gets the negation of the server field. So roomClosed == true keeps
                // the room open here, and a missing value defaults to true, which also leaves the
                // room open.
                setVoiceClosed(!(room?.roomClosed ?: true))
            }

            // This branch forces FORBIDDEN only for now; when the posted seats reach their
            // observer, refreshSeatUi sets the button again from the flags.
            if (room?.roomClosed == true) {
                if (room?.micOpen == true || room?.muted == true) {
                    binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
                }
            }

            // 8 个座位默认空位，再用服务端数据覆盖
            val seats = LinkedHashMap<Int, SeatInfo>()
            // Prefilling 1 to 8 keeps every seat in the map even when the server lists only some;
            // an entry with a null seatNo is skipped, and a seatNo outside 1 to 8 adds a key that
            // refreshSeatUi skips.
            for (seatNo in 1..8) {
                seats[seatNo] = SeatInfo(false, seatNo, false, null)
            }
            room?.seats?.forEach {
                val seatNo = it.seatNo ?: return@forEach
                seats[seatNo] = it
            }
            // postValue delivers on the main thread later, and the seats observer below then
            // redraws every seat from this map.
            VoiceRoomManager.instance.seats.postValue(seats)
        }
        // Every value set or posted on seats, including in-place edits posted back by other
        // methods, redraws all eight seats on the main thread.
        VoiceRoomManager.instance.seats.observe(this) {
            launch(Dispatchers.Main) {
                refreshSeatUi()
            }
        }
    }

    // 获取某个用户当前所在座位号（不在座位上返回 -1，并将自己移出麦上用户集合）
    private fun getSeatNoOfUser(userId: Int): Int {
        // Starts at -1 so callers can test for "not seated" with seatNo < 1.
        var seatNo = -1
        val seatMap = VoiceRoomManager.instance.seats.value
        if (seatMap != null) {
            for ((key, seat) in seatMap) {
                // The first occupied entry with the given id wins, in map order.
                if (seat.occupied == true && seat.userId == userId) {
                    seatNo = key
                    break
                }
            }
        }
        // As a side effect, when no seat is found, the current user (not the userId argument) is
        // dropped from upperUsers.
        if (seatNo < 1) {
            val onMic = VoiceRoomManager.instance.upperUsers.value?.contains(UserStore.currentUser()?.userId) == true
            if (onMic) {
                VoiceRoomManager.instance.upperUsers.value?.remove(UserStore.currentUser()?.userId)
            }
        }
        return seatNo
    }

    // 下麦：恢复或清空座位 UI 与数据，切换角色，并按需通知服务端
    private fun leaveSeat(
        notifyServer: Boolean = true,
        restoreSeat: Boolean = false,
        logContext: LogContext
    ) {
        val userId = UserStore.currentUser()?.userId ?: 0
        val seatNo = getSeatNoOfUser(userId)
        // A user who is not seated changes nothing and only sees a retry toast.
        if (seatNo < 1) {
            ToastUtil2.show(ViewUtils.getString(R.string.retry))
            return
        }
        // seatNo is 1-based, so seat 3 is drawn by seatViewList[2].
        val item = seatViewList[seatNo - 1]
        if (restoreSeat) {
            currentSeat?.let { seat ->
                if (seat.isLocked == true) {
                    item.setStatus(SeatStatus.LOCK, seatNo = seat.seatNo)
                } else if (seat.occupied == false) {
                    item.setStatus(SeatStatus.EMPTY, seatNo = seat.seatNo)
                } else {
                    if (seat.userId == UserStore.currentUser()?.userId) {
                        binding.takeSeat.setStatus(TakeSeatStatus.HOLD)
                    }
                    val member = IMChatSdk.getInstance().userInfos[seat.userId.toString()]
                    item.setStatus(SeatStatus.HOLD, member?.nickname, seat.seatNo, member?.avatarUrl)
                }
            } ?: item.setStatus(SeatStatus.EMPTY)
        } else {
            item.setStatus(SeatStatus.EMPTY)
        }
        binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        // Without a logged-in user the method stops here, after the views change but before the
        // map, the role or the server are touched.
        val myId = UserStore.currentUser()?.userId ?: return
        if (restoreSeat && currentSeat != null) {
            // With restore, the entry saved before taking the seat goes back into the map;
            // otherwise the seat becomes an empty, unlocked entry. currentSeat is cleared in both
            // cases, so a later restore cannot reuse it.
            VoiceRoomManager.instance.seats.value?.put(seatNo, currentSeat!!)
        } else {
            VoiceRoomManager.instance.seats.value?.put(seatNo, SeatInfo(false, seatNo, false, null))
        }
        currentSeat = null
        VoiceRoomManager.instance.upperUsers.value?.remove(myId)
        // If the current user was the last one on mic, the whole channel is left; otherwise the
        // client stays in the channel with role 2.
        if ((VoiceRoomManager.instance.upperUsers.value?.size ?: 0) < 1) {
            VoiceRoomManager.instance.leaveChannel(logContext)
        } else {
            VoiceRoomManager.instance.switchRole(2, logContext)
        }
        // False comes from the forbid events in onMessage and from the micUp failure lambda in
        // takeSeatSuccess, so no micDown is sent in those cases.
        if (notifyServer) {
            viewModel.micDown(VoiceRoomManager.instance.voiceRoomVo?.channel, seatNo, myId)
        }
    }

    // 标记当前用户为持麦状态，并将自己写入座位数据
    private fun takeSeatSuccess(seatIndex: Int, requestServer: Boolean) {
        // A negative index is pendingSeatIndex's default of -1, for instance when the role
        // callback fires before any takeSeat call, and it is ignored.
        if (seatIndex < 0) {
            return
        }
        // Publishes the mic state the manager already holds as the user goes on mic.
        VoiceRoomManager.instance.publishMicState(VoiceRoomManager.instance.getMicState())
        binding.takeSeat.setStatus(TakeSeatStatus.HOLD)
        val userInfo = IMChatSdk.getInstance().userInfos[UserStore.currentUser()?.userId?.toString()]
        seatViewList[seatIndex].setStatus(SeatStatus.HOLD, userInfo?.nickname, avatarUrl = userInfo?.avatarUrl)
        val userId = UserStore.currentUser()?.userId ?: return
        val seats = VoiceRoomManager.instance.seats.value
        // The local write comes first, so the seat shows as taken before the server answers;
        // upperUsers then counts the user as on mic.
        seats?.put(seatIndex + 1, SeatInfo(false, seatIndex + 1, true, userId))
        VoiceRoomManager.instance.upperUsers.value?.add(userId)
        // requestServer carries autoJoin; when it is false the seat is only taken locally and
        // micUp is not called.
        if (requestServer) {
            launch(Dispatchers.IO) {
                // micUp runs on the IO dispatcher; its failure lambda leaves the seat without
                // sending micDown, and its result is the seat number the server gave.
                val seatNo = viewModel.micUp(
                    VoiceRoomManager.instance.voiceRoomVo?.channel,
                    seatIndex + 1,
                    userId,
                    fromInvite
                ) { leaveSeat(false, false, LogContext.USER) }
                // 服务端分配了其他座位时，以服务端为准
                if (seatNo != null && seatNo != seatIndex + 1) {
                    // Example: the user asked for index 2, which is seat 3, and the server
                    // returned 5, so seat 3 is emptied, seat 5 gets the user and the posted map
                    // redraws both.
                    seats?.put(seatIndex + 1, SeatInfo(false, seatIndex + 1, false, null))
                    seats?.put(seatNo, SeatInfo(false, seatNo, true, userId))
                    VoiceRoomManager.instance.seats.postValue(seats)
                }
                // Reset so that a later micUp is not sent as coming from an invitation.
                fromInvite = false
            }
        }
    }

    // 拒绝邀请：上报埋点
    private fun onRejectInvite(view: View) {
        LogEvent("拒绝邀请", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
    }

    // 接受邀请：申请上麦
    private fun onAcceptInvite(seatNo: Int, view: View) {
        // Tells the parent listener not to auto join, then requests the invited seat with
        // fromInvite true; seat number 3 becomes index 2.
        listener?.setAutoJoin(false)
        requestSeat(seatNo - 1, true)
        LogEvent("接受邀请", ClickEventSource.together, "详情页", RoomHolder.roomId).report()
    }

    // 观众先切换为主播角色再上麦，否则直接切换角色
    private fun takeSeat(seatIndex: Int, autoJoin: Boolean = true, fromInvite: Boolean = false) {
        // These fields must be set before joinChannel, because the callback from
        // registerListener reads pendingSeatIndex and autoJoin when the role switch completes.
        pendingSeatIndex = seatIndex
        this.autoJoin = autoJoin
        this.fromInvite = fromInvite
        // An audience member is switched with switchRole and marked seated at once. Any other
        // role waits for the role-change callback to call takeSeatSuccess.
        if (VoiceRoomManager.instance.role == UserRole.AUDIENCE) {
            // Role 1 is requested here, and the seat is drawn at once, with autoJoin passed as the
            // server flag.
            VoiceRoomManager.instance.switchRole(1, LogContext.USER)
            takeSeatSuccess(seatIndex, autoJoin)
        } else {
            VoiceRoomManager.instance.joinChannel(1, LogContext.USER)
        }
    }

    // 打开语音房：重置座位 UI，并将状态同步至服务端
    private fun openVoiceRoom() {
        // initSeats resets all eight views to EMPTY; the seats map itself is not touched here.
        binding.tvSwitch.text = ViewUtils.getString(R.string.turn_off_voice_chat_room)
        initSeats()
        VoiceRoomManager.instance.setVoiceClosed(false)
        viewModel.switchAudioRoom(VoiceRoomManager.instance.voiceRoomVo?.channel, true)
    }

    // 关闭语音房：返回、重置状态并通知服务端
    private fun closeRoom() {
        // The page is left first; the two clears below change the shared LiveData values in place
        // without a post, so their observers are not told about the empty map.
        activity?.onBackPressed()
        VoiceRoomManager.instance.leaveChannel(LogContext.CLOSE)
        VoiceRoomManager.instance.upperUsers.value?.clear()
        VoiceRoomManager.instance.seats.value?.clear()
        VoiceRoomManager.instance.setVoiceClosed(true)
        viewModel.switchAudioRoom(VoiceRoomManager.instance.voiceRoomVo?.channel, false)
    }

    // 切换当前用户的麦位（从 lastSeat 切到 seatIndex）
    private fun switchSeat(lastSeat: Int, seatIndex: Int) {
        // A second switch away from the same seat is ignored while switchedSeatNo holds it, until
        // the server has answered the first one.
        if (switchedSeatNo == lastSeat) return
        // After the guard above, this rejects the -1 that getSeatNoOfUser returns for a user who
        // is not seated.
        if (lastSeat < 1) {
            ToastUtil2.show(ViewUtils.getString(R.string.retry))
            return
        }
        // Marks the move as in progress. Example: moving from seat 2 to index 5 stores 2 here,
        // empties view 1, fills view 5 and writes seat 2 as empty and seat 6 as held in the map.
        switchedSeatNo = lastSeat
        seatViewList[lastSeat - 1].setStatus(SeatStatus.EMPTY)
        val userInfo = IMChatSdk.getInstance().userInfos[UserStore.currentUser()?.userId?.toString()]
        seatViewList[seatIndex].setStatus(SeatStatus.HOLD, userInfo?.nickname, avatarUrl = userInfo?.avatarUrl)
        val userId = UserStore.currentUser()?.userId ?: return
        val seats = VoiceRoomManager.instance.seats.value
        seats?.put(lastSeat, SeatInfo(false, lastSeat, false, null))
        seats?.put(seatIndex + 1, SeatInfo(false, seatIndex + 1, true, userId))
        // micSwitch runs on the IO dispatcher; its failure lambda writes the old layout back and
        // posts it so refreshSeatUi redraws both seats.
        launch(Dispatchers.IO) {
            viewModel.micSwitch(
                VoiceRoomManager.instance.voiceRoomVo?.channel,
                lastSeat,
                seatIndex + 1,
                userId
            ) {
                // 切换失败时恢复原座位数据
                seats?.put(lastSeat, SeatInfo(false, lastSeat, true, userId))
                seats?.put(seatIndex + 1, SeatInfo(false, seatIndex + 1, false, null))
                VoiceRoomManager.instance.seats.postValue(seats)
                switchedSeatNo = 0
            }
            // switchedSeatNo goes back to 0 once the micSwitch call returns, whether or not the
            // failure lambda ran.
            switchedSeatNo = 0
        }
    }

    // 已在座的座位：房主可移除/锁定/查看，其他情况查看用户信息
    private fun onOccupiedSeatTapped(seatIndex: Int) {
        // The member is looked up by the seat's user id in the IM user info cache; it is null when
        // that id is not cached, and showUserInfo then gets null.
        val memberInfo = IMChatSdk.getInstance().userInfos
        val userId = VoiceRoomManager.instance.seats.value?.get(seatIndex + 1)?.userId
        val member = memberInfo[userId.toString()]
        // The owner tapping someone else's seat gets the manager sheet; the owner's own seat and
        // every tap by other users open the profile directly.
        if (IMChatSdk.getInstance().isOwner() && member?.userId != UserStore.currentUser()?.userId.toString()) {
            val managerSheet = SeatActionSheet(object : ItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    // Positions follow the SeatActionSheet item order: 0 removes, 1 removes and
                    // locks, 2 shows the profile.
                    when (position) {
                        0 -> {
                            removeSeat(seatIndex)
                            LogEvent(
                                "移除", ClickEventSource.together, "详情页", RoomHolder.roomId,
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }

                        1 -> {
                            removeAndLockSeat(seatIndex)
                            LogEvent(
                                "移除锁定", ClickEventSource.together, "详情页", RoomHolder.roomId,
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }

                        2 -> {
                            showUserInfo(member)
                            LogEvent(
                                "个人信息", ClickEventSource.together, "详情页", RoomHolder.roomId,
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }
                    }
                }
            })
            activity?.supportFragmentManager?.let {
                managerSheet.show(it, "hold")
            }
        } else {
            showUserInfo(member)
            LogEvent(
                "个人信息", ClickEventSource.together, "详情页", RoomHolder.roomId,
                VoiceRoomManager.instance.upperUsers.value?.size
            ).report()
        }
        // This avatar event is reported on every tap, in addition to the event of the branch
        // taken.
        LogEvent(
            "用户头像", ClickEventSource.together, "详情页", RoomHolder.roomId,
            VoiceRoomManager.instance.upperUsers.value?.size
        ).report()
    }

    // 显示空位操作面板（房主显示邀请/锁麦/上麦；非房主直接上麦）
    private fun showSeatOptions(seatIndex: Int) {
        if (IMChatSdk.getInstance().isOwner()) {
            val managerSheet = SeatLockSheet(false, object : ItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    // Positions follow the SeatLockSheet item order: 0 invites, 1 locks, 2 takes
                    // the seat.
                    when (position) {
                        0 -> {
                            showInviteDialog(seatIndex)
                            LogEvent(
                                "邀请", ClickEventSource.together, "详情页", RoomHolder.roomId,
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }

                        1 -> {
                            lockSeat(seatIndex)
                            LogEvent(
                                "锁定", ClickEventSource.together, "详情页", RoomHolder.roomId,
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }

                        // Position 2 goes through the same checks in requestSeat as a plain tap by
                        // a non-owner.
                        2 -> requestSeat(seatIndex)
                    }
                }
            })
            activity?.supportFragmentManager?.let {
                managerSheet.show(it, "empty")
            }
        } else {
            requestSeat(seatIndex)
        }
    }

    // 显示锁定座位面板（房主可邀请/解锁/上麦，非房主提示锁定）
    private fun showLockedSeatOptions(seatIndex: Int) {
        if (IMChatSdk.getInstance().isOwner()) {
            val managerSheet = SeatLockSheet(true, object : ItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    // Same positions as the empty-seat sheet, except that 1 unlocks; SeatLockSheet
                    // gets true here and false there, and the owner can still take a locked seat
                    // through position 2.
                    when (position) {
                        0 -> {
                            showInviteDialog(seatIndex)
                            LogEvent(
                                "邀请", ClickEventSource.together, "详情页", RoomHolder.roomId,
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }

                        1 -> {
                            unlockSeat(seatIndex)
                            LogEvent(
                                "解除锁定", ClickEventSource.together, "详情页", RoomHolder.roomId,
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }

                        2 -> requestSeat(seatIndex)
                    }
                }
            })
            activity?.supportFragmentManager?.let {
                managerSheet.show(it, "lock")
            }
        } else {
            ToastUtil2.show(ViewUtils.getString(R.string.seat_is_locked))
        }
    }

    // 显示用户信息面板
    private fun showUserInfo(member: EMUserInfo?) {
        val managerSheet = ProfileActionSheet(
            member?.avatarUrl,
            member?.nickname,
            member?.userId
        )
        activity?.supportFragmentManager?.let {
            managerSheet.show(it, "info")
        }
    }

    // 初始化座位、开关与各按钮的点击事件
    private fun initView() {
        // seatViewList is empty until initSeats runs, so this must come before observeLiveData in
        // loadData, because refreshSeatUi indexes that list.
        initSeats()
        binding.seat1.setOnClickListener { onSeatTapped(0) }
        binding.seat2.setOnClickListener { onSeatTapped(1) }
        binding.seat3.setOnClickListener { onSeatTapped(2) }
        binding.seat4.setOnClickListener { onSeatTapped(3) }
        binding.seat5.setOnClickListener { onSeatTapped(4) }
        binding.seat6.setOnClickListener { onSeatTapped(5) }
        binding.seat7.setOnClickListener { onSeatTapped(6) }
        binding.seat8.setOnClickListener { onSeatTapped(7) }
        binding.minimize.setOnClickListener {
            LogEvent(
                "最小化", ClickEventSource.together, "详情页", RoomHolder.roomId,
                VoiceRoomManager.instance.upperUsers.value?.size
            ).report()
            activity?.onBackPressed()
        }
        // 只有房主能开关语音房
        if (IMChatSdk.getInstance().isOwner()) {
            setupAudioSwitch()
        } else {
            ViewUtils.gone(binding.audioSwitch)
            ViewUtils.gone(binding.tvSwitch)
        }
        // Button states are read from VoiceRoomManager only here; after this, the click handlers
        // toggle from each view's own status.
        if (VoiceRoomManager.instance.isMuteAll()) {
            binding.mute.setStatus(SeatStatus.MUTE_CHECK)
        } else {
            binding.mute.setStatus(SeatStatus.MUTE)
        }
        // A true mic state is shown as NO_MIC_CHECK, and onCloseSoundClicked turns that state into
        // publishMicState(false).
        if (VoiceRoomManager.instance.getMicState()) {
            binding.closeSound.setStatus(SeatStatus.NO_MIC_CHECK)
        } else {
            binding.closeSound.setStatus(SeatStatus.NO_MIC)
        }
        if (!VoiceRoomManager.instance.isUserForbidden() && !VoiceRoomManager.instance.isBackendForbidden()) {
            binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        } else {
            binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
        }
        binding.mute.setOnClickListener { onMuteClicked() }
        binding.closeSound.setOnClickListener { onCloseSoundClicked() }
        binding.takeSeat.setOnClickListener { onTakeSeatClicked() }
    }

    // 关闭/打开房间声音
    private fun onMuteClicked() {
        // The toggle reads the button's status rather than the manager, so the two stay in step
        // only through this handler and initView.
        if (binding.mute.status == SeatStatus.MUTE_CHECK) {
            VoiceRoomManager.instance.muteAll(false)
            binding.mute.setStatus(SeatStatus.MUTE)
        } else {
            VoiceRoomManager.instance.muteAll(true)
            binding.mute.setStatus(SeatStatus.MUTE_CHECK)
        }
        LogEvent(
            "关闭声音", ClickEventSource.together, "详情页", RoomHolder.roomId,
            VoiceRoomManager.instance.upperUsers.value?.size
        ).report()
    }

    // 关闭/打开自己的麦克风
    private fun onCloseSoundClicked() {
        if (binding.closeSound.status == SeatStatus.NO_MIC_CHECK) {
            VoiceRoomManager.instance.publishMicState(false)
            binding.closeSound.setStatus(SeatStatus.NO_MIC)
        } else {
            VoiceRoomManager.instance.publishMicState(true)
            binding.closeSound.setStatus(SeatStatus.NO_MIC_CHECK)
        }
        LogEvent(
            "静音", ClickEventSource.together, "详情页", RoomHolder.roomId,
            VoiceRoomManager.instance.upperUsers.value?.size
        ).report()
    }

    // 上麦/下麦按钮：在麦上则下麦，空闲则找空位上麦，被禁言则提示
    private fun onTakeSeatClicked() {
        // The button's state is set by refreshSeatUi, takeSeatSuccess, leaveSeat and the forbid
        // events; a status not handled here does nothing.
        when (binding.takeSeat.takeSeatStatus) {
            TakeSeatStatus.HOLD -> {
                leaveSeat(logContext = LogContext.USER)
                LogEvent(
                    "下麦", ClickEventSource.together, "详情页", RoomHolder.roomId,
                    VoiceRoomManager.instance.upperUsers.value?.size
                ).report()
            }

            TakeSeatStatus.EMPTY -> {
                // upperUsers is counted as the users on mic. 8 matches the eight seats, so a full set
                // stops here before any search.
                if ((VoiceRoomManager.instance.upperUsers.value?.size ?: 0) >= 8) {
                    ToastUtil2.show(ViewUtils.getString(R.string.seat_is_lack))
                } else {
                    // findFreeSeat gives a 1-based number that is turned into an index here: a
                    // free seat 4 gives requestSeat(3), and no free seat gives -1.
                    requestSeat(findFreeSeat() - 1)
                }
            }

            TakeSeatStatus.FORBIDDEN -> {
                // The backend forbid is checked first, so when both flags are set the dialog is
                // shown instead of the toast.
                if (VoiceRoomManager.instance.isBackendForbidden()) {
                    activity?.supportFragmentManager?.let {
                        MessageDialog(
                            title = ViewUtils.getString(R.string.backend_forbid_voice_title),
                            content = ViewUtils.getString(R.string.backend_forbid_voice),
                            cancelText = ViewUtils.getString(R.string.close)
                        ).show(it, "backendForbidden")
                    }
                } else {
                    ToastUtil2.show(ViewUtils.getString(R.string.you_are_banned))
                }
            }

            else -> {
            }
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): AudioChatRoomBinding {
        return AudioChatRoomBinding.inflate(layoutInflater, viewGroup, false)
    }

    override suspend fun loadData() {
        // The order matters: seat views must exist before the observers can redraw them, and the
        // role callback must be in place before any take-seat flow. The message listeners added
        // last are removed in onDestroy.
        initView()
        registerListener()
        observeLiveData()
        loadRoomData()
        TheaterMessageDispatcher.addMessageListener(this)
        TheaterMessageDispatcher.addUserLeaveListener(this)
    }

    // 处理 IM 自定义消息事件（禁言、解禁、锁座、邀请等）
    override fun onMessage(type: TheaterEventType, map: Map<String, Any>?) {
        if (map == null) return
        when (type) {
            TheaterEventType.VOICE_USER_FORBID -> {
                // Only the current user reacts: a broadcaster first leaves the seat without
                // sending micDown, then the forbid flag and the button are set.
                val userId = map[ImKeys.INSTANCE.forbidUserIdKey] as String?
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    if (VoiceRoomManager.instance.role == UserRole.BROADCASTER) {
                        leaveSeat(false, logContext = LogContext.FORBID)
                    }
                    VoiceRoomManager.instance.setUserForbidden(true)
                    binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
                }
            }

            TheaterEventType.VOICE_BACKEND_FORBID -> {
                val userId = map[ImKeys.INSTANCE.forbidUserIdKey] as String?
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    if (VoiceRoomManager.instance.role == UserRole.BROADCASTER) {
                        leaveSeat(false, logContext = LogContext.FORBID)
                    }
                    VoiceRoomManager.instance.setBackendForbidden(true)
                    binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
                }
            }

            TheaterEventType.VOICE_SEAT_LOCK -> {
                // The seat number arrives as a string; a non-numeric value or one outside 1 to 8
                // is dropped. The entry is replaced and the map posted so refreshSeatUi redraws
                // it.
                val index = (map[ImKeys.INSTANCE.seatNoKey] as? String)?.toIntOrNull() ?: return
                if (index !in 1..seatViewList.size) return
                val seats = VoiceRoomManager.instance.seats.value
                seats?.put(index, SeatInfo(true, index, false, null))
                VoiceRoomManager.instance.seats.postValue(seats)
            }

            TheaterEventType.VOICE_SEAT_UNLOCK -> {
                // Same checks as the lock case; the seat becomes an unlocked, empty entry.
                val index = (map[ImKeys.INSTANCE.seatNoKey] as? String)?.toIntOrNull() ?: return
                if (index !in 1..seatViewList.size) return
                val seats = VoiceRoomManager.instance.seats.value
                seats?.put(index, SeatInfo(false, index, false, null))
                VoiceRoomManager.instance.seats.postValue(seats)
            }

            TheaterEventType.VOICE_USER_ENABLE -> {
                // Clears only the user forbid flag; the backend flag is handled by the next case.
                val userId = map[ImKeys.INSTANCE.userIdKey] as String
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    VoiceRoomManager.instance.setUserForbidden(false)
                    binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
                }
            }

            TheaterEventType.VOICE_BACKEND_ENABLE -> {
                val userId = map[ImKeys.INSTANCE.userIdKey] as String
                if (userId == UserStore.currentUser()?.userId.toString()) {
                    VoiceRoomManager.instance.setBackendForbidden(false)
                    binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
                }
            }

            // 邀请上麦的消息事件：弹窗告知当前用户
            TheaterEventType.VOICE_INVITE -> {
                // The seat number is checked against 1 to 8 before any dialog is built, so
                // accepting always asks for index 0 to 7.
                val seatNo = (map[ImKeys.INSTANCE.seatNoKey] as? String)?.toIntOrNull() ?: return
                if (seatNo !in 1..seatViewList.size) return
                val inviteeId = map[ImKeys.INSTANCE.userIdKey] as String
                val inviterName = map[ImKeys.INSTANCE.userNameKey] as String
                // The invite is acted on only when the invitee id equals the current user's id.
                // The inviter's name is shown in the title.
                if (inviteeId != UserStore.currentUser()?.userId.toString()) return
                // No dialog is shown while the fragment has no activity.
                val manager =
                    activity?.supportFragmentManager ?: return
                val dialog = MessageDialog(
                    title = ViewUtils.formatStringArgs(
                        R.string.invite_on_mic,
                        mapOf("username" to inviterName)
                    ),
                    cancelText = ViewUtils.getString(R.string.cancel),
                    confirmText = ViewUtils.getString(R.string.sure),
                    confirmListener = { view -> onAcceptInvite(seatNo, view) },
                    cancelListener = { view -> onRejectInvite(view) },
                )

                dialog.show(manager, "voice_invite")
            }

            else -> {
            }
        }
    }

    // 当前用户被解除限制时，恢复上麦按钮与开关
    override fun onUserLeave(roomId: String?, userId: String?) {
        // Only when the id is the current user's: the user forbid flag clears, the button returns
        // to EMPTY, and an owner's switch is set up again; the backend forbid flag is left as it
        // is.
        if (userId == UserStore.currentUser()?.userId.toString()) {
            VoiceRoomManager.instance.setUserForbidden(false)
            binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
            if (IMChatSdk.getInstance().isOwner()) setupAudioSwitch()
        }
    }

    // 根据座位数据刷新所有座位 UI（持麦/空位/锁定）
    private fun refreshSeatUi() {
        if (VoiceRoomManager.instance.seats.value == null) return
        val memberInfo = IMChatSdk.getInstance().userInfos
        // The button is reset from the flags before the loop, so a seat that is no longer held by
        // the current user does not keep HOLD.
        if (!VoiceRoomManager.instance.isUserForbidden() && !VoiceRoomManager.instance.isBackendForbidden()) {
            binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        } else {
            binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
        }
        val seatMap = VoiceRoomManager.instance.seats.value ?: return
        for ((index, seat) in seatMap) {
            // Keys outside 1 to 8, which server data can add, are skipped so the list index stays
            // valid.
            if (index < 1 || index > seatViewList.size) continue
            // The lock is checked before occupancy, so a locked entry shows LOCK even if it names
            // a user.
            if (seat.isLocked == true) {
                seatViewList[index - 1].setStatus(SeatStatus.LOCK, seatNo = index)
                continue
            }
            if (seat.occupied == false) {
                seatViewList[index - 1].setStatus(SeatStatus.EMPTY, seatNo = index)
                continue
            }
            // HOLD is written after the EMPTY or FORBIDDEN set above, so a seated current user
            // ends with HOLD even while forbidden.
            if (seat.userId == UserStore.currentUser()?.userId) {
                binding.takeSeat.setStatus(TakeSeatStatus.HOLD)
            }
            val userMember = memberInfo[seat.userId.toString()]
            seatViewList[index - 1].setStatus(SeatStatus.HOLD, userMember?.nickname, index, userMember?.avatarUrl)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the two dispatcher listeners that loadData added.
        TheaterMessageDispatcher.removeMessageListener(this)
        TheaterMessageDispatcher.removeUserLeaveListener(this)
        // Clearing the manager's callback stops it from calling takeSeatSuccess on this destroyed
        // fragment.
        VoiceRoomManager.instance.setListener(null)
    }

    private var interactionListener: OnFragmentInteractionListener? = null
    /**
     * voiced starts as true, so onResume reports false unless setVoiced(false) was called before.
     */
    private var voiced = true

    fun setOnFragmentInteractionListener(listener: OnFragmentInteractionListener?) {
        interactionListener = listener
    }

    /** Whether the panel shows as the voice room, which keeps the player out of full screen. */
    fun setVoiced(voiced: Boolean) {
        this.voiced = voiced
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and reports the negation of voiced to the host listener, if one is
        // set.
        interactionListener?.onFragmentInteraction(!voiced)
    }
}
