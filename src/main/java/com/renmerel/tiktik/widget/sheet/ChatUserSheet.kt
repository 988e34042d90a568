/*
 * Shows a bottom action sheet of moderation and report actions for one user in a chat room.
 * initData builds the rows once and submits them to the adapter. The rows depend on the admin
 * flag, the IM SDK's muted list and readiness, and the voice room manager's forbidden and reported
 * sets. A tapped row comes back through onItemSelected by index: for an admin, the kick and mute
 * rows either open a ConfirmDialogFragment or undo a mute directly, and log a click event. Other
 * rows, and every tap from a non-admin, are passed on to the outer listener. The sheet dismisses
 * itself before acting on any tap.
 */
package com.renmerel.tiktik.widget.sheet

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.ActionSheetBinding
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ui.ConfirmDialogFragment
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.VoiceMuteEvent
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.isicristob.mirror.R
import org.greenrobot.eventbus.EventBus

/**
 * Every constructor argument defaults to null; a null isAdmin counts as non-admin, so such a sheet
 * shows only the report row and, with no listener, its tap goes nowhere.
 */
class ChatUserSheet(
    private var isAdmin: Boolean ?= null,
    private var userId: String ?= null,
    private var roomName: String ?= null,
    private var listener: ItemSelectedListener ?= null
) : BaseDialogFragment<ActionSheetBinding>(), ActionItemListener {
    private val adapter = ActionItemListAdapter(this)
    /**
     * Backing list handed to the adapter; only buildActions fills it.
     */
    private val items  = ArrayList<ActionItem>()
    /**
     * Row order is the contract with onItemSelected, which switches on the index. For an admin
     * it is 0 kick, 1 text chat, 2 voice chat (only when the SDK is ready), then report. Items are
     * appended and never cleared, so this must run once per instance.
     */
    private fun buildActions(){
        if (isAdmin == true) {
            items.add(ActionItem(icon = null, text = ViewUtils.getString(R.string.kick_out_of_the_room)))
            items.add(
                ActionItem(
                    icon = null,
                    text = ViewUtils.getString(
                        if (IMChatSdk.getInstance().mutedUsers.contains(userId))
                            R.string.unblock_chat
                        else
                            R.string.block_chat
                    )
                )
            )
            if(IMChatSdk.getInstance().isSdkReady){
                items.add(
                    ActionItem(
                        icon = null,
                        text = ViewUtils.getString(
                            if(VoiceRoomManager.instance.forbiddenUsers.contains(userId?.toIntOrNull()))
                                R.string.un_mute_voice_chat
                            else
                                R.string.mute_voice_chat
                        )
                    )
                )
            }
        }
        items.add(
            ActionItem(
                icon = null,
                text = ViewUtils.getString(
                    if (VoiceRoomManager.instance.reportedUsers.contains(userId?.toIntOrNull()))
                        R.string.reported
                    else
                       R.string.report
                )
            )
        )
    }
    /**
     * Returns the user this sheet was built for, which may be null.
     */
    fun getUserId(): String? {
        return userId
    }

    private fun showPermissionDialog(
        userId: String?,
        roomName: String?,
        title: String,
        title2: String,
        content: String,
        ok: String,
        type: Int
    ) {
        // A null or empty user id returns without showing any confirmation.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        // The texts and the ImPermissionType value are passed on unchanged to the confirm dialog.
        val dialog = ConfirmDialogFragment(userId, roomName, title, title2, content, ok, type)
        // If the sheet is no longer attached to an activity, the dialog is silently not shown.
        activity?.supportFragmentManager?.let {
            dialog.show(it, "IMRoomPermissionDialog")
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ActionSheetBinding {
        return ActionSheetBinding.inflate(inflater, container, false)
    }

    override fun onItemSelected(position: Int) {
        // The sheet closes first whatever the row, so the toast, confirm dialog or forwarded
        // action appears without the sheet behind it.
        dialog?.dismiss()
        if (isAdmin == true) {
            when(position){
                0 -> { //kick out
                    // userId.toString() turns a null id into the text "null", and the match is
                    // made on that text; a user found in mutedHistory gets an error toast instead
                    // of the kick dialog.
                    if (IMChatSdk.getInstance().mutedHistory.firstOrNull{
                            it == userId.toString()
                    } != null){
                        ToastUtil2.show(ViewUtils.getString(R.string.error))
                    } else {
                        showPermissionDialog(
                            userId,
                            roomName,
                            ViewUtils.getString(R.string.im_kick_out_title),
                            ViewUtils.getString(R.string.im_kick_out_title_2),
                            ViewUtils.getString(R.string.im_kick_out_content),
                            ViewUtils.getString(R.string.im_ok_to_kick),
                            ImPermissionType.kickOutType()
                        )
                    }
                    // The kick click is logged in both branches, with the size of upperUsers, or
                    // null when that LiveData has no value.
                    LogEvent(
                        "踢出房间",
                        ClickEventSource.together,
                        "详情页",
                        RoomHolder.currentSource(),
                        VoiceRoomManager.instance.upperUsers.value?.size
                    ).report()
                 }
                1 -> { //mute text chat
                    // A user who is not muted gets the mute confirmation; a user who is already
                    // muted is unmuted at once with no confirmation.
                    if (IMChatSdk.getInstance().mutedUsers.firstOrNull {
                            it == userId.toString()
                    } == null){
                        showPermissionDialog(
                            userId,
                            roomName,
                            ViewUtils.getString(R.string.im_bind),
                            ViewUtils.getString(R.string.im_speak),
                            ViewUtils.getString(R.string.im_bind_language_chat_content),
                            ViewUtils.getString(R.string.im_ok_to_bind),
                            ImPermissionType.speakType()
                        )
                        LogEvent(
                            "禁言",
                            ClickEventSource.together,
                            "详情页",
                            RoomHolder.currentSource(),
                            VoiceRoomManager.instance.upperUsers.value?.size
                        ).report()
                    } else {
                        val ids = ArrayList<String>()
                        ids.add(userId!!)
                        with(IMChatSdk.getInstance()){
                            // A null roomId is sent to unmuteMembers as an empty string.
                            unmuteMembers(roomId?:"", ids)
                        }
                        LogEvent(
                            "解除禁言",
                            ClickEventSource.together,
                            "详情页",
                            RoomHolder.currentSource(),
                            VoiceRoomManager.instance.upperUsers.value?.size
                        ).report()
                    }
                }
                2 -> { //mute voice chat
                    // This check repeats the one in buildActions: with a ready SDK, row 2 is the
                    // voice row.
                    if (IMChatSdk.getInstance().isSdkReady){
                        // Forbidden entries are compared by their string form against the raw
                        // userId, e.g. entry 42 matches "42".
                        if (VoiceRoomManager.instance.forbiddenUsers.firstOrNull{
                                it.toString() == userId
                            } == null){
                            showPermissionDialog(
                                userId,
                                roomName,
                                ViewUtils.getString(R.string.im_bind),
                                ViewUtils.getString(R.string.im_use_language_chat),
                                ViewUtils.getString(R.string.im_bind_language_chat_content),
                                ViewUtils.getString(R.string.im_ok_to_bind),
                                ImPermissionType.useLanguageType()
                            )
                            LogEvent(
                                "禁止语音",
                                ClickEventSource.together,
                                "详情页",
                                RoomHolder.currentSource(),
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        } else {
                            // Voice unmute needs no confirmation: a VoiceMuteEvent carrying false
                            // and the parsed id (null if not numeric) is posted on the bus for
                            // whatever subscriber handles it.
                            EventBus.getDefault().post(
                                VoiceMuteEvent(
                                    false,
                                    userId?.toIntOrNull()
                                )
                            )
                            LogEvent(
                                "解除禁止语音",
                                ClickEventSource.together,
                                "详情页",
                                RoomHolder.currentSource(),
                                VoiceRoomManager.instance.upperUsers.value?.size
                            ).report()
                        }
                    } else {
                        // Without a ready SDK there is no voice row, so index 2 is the report row
                        // and goes to the listener as 2.
                        listener?.onItemSelected(position)
                    }
                }
                3 -> { // report
                    // With the voice row present, the report row sits at index 3.
                    listener?.onItemSelected(position)
                }
            }
        } else {
            // A non-admin has only the report row, so the listener receives 0.
            listener?.onItemSelected(position)
        }

    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val windowParams = window?.attributes

        window?.setBackgroundDrawableResource(R.color.transparent)
        // The sheet enters and leaves with the ActionSheetDialogAnimation style.
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)

        windowParams?.gravity = Gravity.BOTTOM
        activity?.let {
            // The window is set to the full screen width so the bottom-anchored sheet spans edge
            // to edge; with no activity it keeps its default width.
            windowParams?.width = ViewUtils.getScreenWidth(it)
        }
        // The changed gravity and width take effect only once the attributes are assigned back to
        // the window.
        window?.attributes = windowParams
    }

    override suspend fun initData() {
        // buildActions must run before submitList; because it appends rows, a second initData on
        // the same instance would duplicate them.
        buildActions()
        binding.cancel.setOnClickListener {
            dialog?.dismiss()
        }
        binding.recyclerView.setAdapter(adapter)
        // ListAdapter ignores a later submit of this same list instance, so changing items
        // afterwards would not refresh the rows.
        adapter.submitList(items)
    }
}
