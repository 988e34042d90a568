/*
 * Bottom sheet showing another user's profile card inside a room: avatar, nickname, a follow
 * button with an intimacy count, and links to their homepage and a "more" menu. When userId
 * matches the logged-in user, the follow and intimacy views and the more button are hidden.
 * Otherwise it observes the view model's intimacyData and asks for it, and every emitted value
 * redraws the follow button and intimacy number. Follow taps flip the stored following flag in
 * place and redraw straight away. Every user action sends a LogEvent tagged with RoomHolder.source
 * and the current upperUsers count.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.isicristob.mirror.R
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.databinding.ProfileSheetBinding
import com.renmerel.tiktik.models.room.AudioRoomIntimacy
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.page.detail.im.ui.BigPictureDialog
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.NumberFormatter
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel

class ProfileActionSheet(val avatarUrl:String?,
                             val nickname:String?,
                             val userId:String?) :
    BaseDialogFragment<ProfileSheetBinding>() {

    private val viewModel: AudioChatRoomViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileSheetBinding {
        return ProfileSheetBinding.inflate(inflater, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.color.transparent)
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        val layoutParams = window.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        activity?.let {
            if (layoutParams != null) {
                layoutParams.width = ViewUtils.getScreenWidth(it)
            }
        }
        window.attributes = layoutParams
    }

    override suspend fun initData() {
        // Compares string ids. With no logged-in user the right side is null, so any non-null
        // userId takes the else branch.
        if (userId == UserStore.getUserInfo()?.userId?.toString()) {
            binding.followButton.isSelected = false
            binding.followStatus.isSelected = false
            binding.followButton.visibility = View.GONE
            binding.intimacyLayout.visibility = View.GONE
        } else {
            binding.followButton.visibility = View.VISIBLE
            binding.intimacyLayout.visibility = View.VISIBLE
            // The observer is attached to the fragment lifecycle, so updates stop once the sheet
            // is destroyed.
            observeRelation()
            loadFollowState()
            binding.followButton.setOnClickListener(::onFollowClick)
        }

        // The cast assumes content sits in a FrameLayout and throws otherwise. When ImConfig is
        // enabled, the width becomes the screen width less ViewUtils.dp2px(64f) pixels.
        val params = binding.content.layoutParams as FrameLayout.LayoutParams
        if (ImConfig.INSTANCE.isEnabled()) {
            params.width =
                ViewUtils.getScreenWidth(requireContext()) - ViewUtils.dp2px(64f).toInt()
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // ImageUrls.avatar is appended to the raw avatar URL as plain string concatenation.
        ImageLoader.load(binding.avatar,avatarUrl+ ImageUrls.avatar)
        binding.avatar.setOnClickListener(::onAvatarClick)
        ViewUtils.setTextOrHide(binding.name,nickname)
        if (userId == UserStore.getUserInfo()?.userId?.toString()) {
            ViewUtils.hide(binding.more)
        } else {
            ViewUtils.show(binding.more)
            binding.more.setOnClickListener(::onMoreClick)
        }
        binding.homepage.setOnClickListener(::onProfileClick)
    }

    private fun loadFollowState() {
        viewModel.getIntimacy(userId)
    }

    private fun observeRelation() {
        viewModel.intimacyData.observe(this) {
            onRelationChanged(it)
        }
    }

    /**
     * A null result still redraws: both flags become null, which resolves to FOLLOW, and the
     * intimacy text is formatted from null.
     */
    private fun onRelationChanged(data: AudioRoomIntimacy?) {
        updateFollowButton(
            data?.following,
            data?.followedBy
        )
        requireView().findViewById<TextView>(R.id.tv_intimacy)
            .text = NumberFormatter.format(data?.intimacy)
    }

    private fun onFollowClick(view: View) {
        toggleFollow()
    }

    private fun onAvatarClick(view: View) {
        enlargeAvatar()
    }

    private fun onMoreClick(view: View) {
        openMore()
    }

    private fun onProfileClick(view: View) {
        openProfile()
    }

    /**
     * Both flags default to false before any intimacy data has arrived.
     */
    private fun toggleFollow() {
        val isFollowing = viewModel.intimacyData.value?.following ?: false
        val isFollowedBy = viewModel.intimacyData.value?.followedBy ?: false

        userId?.let {
            // The request is sent with the state before the toggle. A null userId skips it, but
            // the UI still flips below.
            viewModel.relationFollow(it.toInt(), isFollowing)
        }

        // This mutates the held object without posting it, so observers are not notified. That is
        // why updateFollowButton is called directly at the end.
        viewModel.intimacyData.value?.following = !isFollowing

        // count is null when upperUsers holds no value.
        var count= VoiceRoomManager.instance.upperUsers.value?.size
        LogEvent(
            if(isFollowing) "取消关注" else "关注", ClickEventSource.together,
            "个人信息弹窗",
            RoomHolder.source,
            count
        ).report()
        // For example, following=false and followedBy=true before the tap redraws as MUTUAL.
        updateFollowButton(
            !isFollowing,
            isFollowedBy
        )

    }

    private fun openProfile() {
        AppRouter.openUserProfile(
            userId?.toInt(),
            null,
            RoomHolder.source
        )
        val count = VoiceRoomManager.instance.upperUsers.value?.size
        LogEvent(
               "主页", ClickEventSource.together,
                "个人信息弹窗",
                RoomHolder.source,
                count
        ).report()
        // The sheet closes only after navigation and logging have run.
        dialog?.dismiss()
    }

    private fun enlargeAvatar() {
        // The full avatarUrl is passed here, without the ImageUrls.avatar suffix used for the
        // thumbnail.
        BigPictureDialog(requireActivity(), R.style.dialog_big_picture,
            ViewUtils.getScreenHeight(requireContext()), avatarUrl).show()

        val count = VoiceRoomManager.instance.upperUsers.value?.size
        LogEvent(
            "放大头像", ClickEventSource.together,
            "个人信息弹窗",
            RoomHolder.source,
            count
        ).report()
    }

    private fun openMore() {
        // The sheet is dismissed first, and the new sheet is shown through the activity's fragment
        // manager so it does not depend on this closing fragment.
        dialog?.dismiss()

        val sheet = ChatUserSheet(
            IMChatSdk.getInstance().isAutoJoin,
            userId,
            nickname,
            listener = object : ItemSelectedListener {
                // Every position triggers report() and a log event, whatever row was chosen.
                override fun onItemSelected(position: Int) {
                    // The rows that reach here are the report row (and voice row while voice is off).
                    report()
                    /* report */
                    var count= VoiceRoomManager.instance.upperUsers.value?.size
                    LogEvent(
                        "举报", ClickEventSource.together,
                        "个人信息弹窗",
                        RoomHolder.source,
                        count
                    ).report()
                    dialog?.dismiss()
                }
            })

        // If the fragment is no longer attached to an activity, the chat sheet is never shown,
        // though the "more" event below is still logged.
        activity?.supportFragmentManager?.let {
            sheet.show(it, "Operate")
        }

        /* report */
        var count= VoiceRoomManager.instance.upperUsers.value?.size
        LogEvent(
            "更多", ClickEventSource.together,
            "个人信息弹窗",
            RoomHolder.source,
            count
        ).report()
    }

    // Reports the user to the server; the chat sheet then lists them as reported
    private fun report() {
        // A null or non-numeric userId ends the report before any request is made.
        val id = userId?.toIntOrNull() ?: return
        ApiClient().launch {
            reportUser(mapOf("userId" to id.toString(), "roomId" to (IMChatSdk.getInstance().roomId ?: "")))
            // The id is recorded only after reportUser returns inside the launched block.
            VoiceRoomManager.instance.reportedUsers.add(id)
        }
    }

    /**
     * Maps the two nullable flags to a relation, treating null as false. For example,
     * following=true with followedBy=null gives FOLLOWING, and null with true gives FOLLOWBACK.
     */
    private fun resolveRelation(
        following: Boolean?,
        followedBy: Boolean?
    ): RelationType {

        if (following == true) {

            return if (followedBy == true) {
                RelationType.MUTUAL
            } else {
                RelationType.FOLLOWING
            }

        } else {

            return if (followedBy == true) {
                RelationType.FOLLOWBACK
            } else {
                RelationType.FOLLOW
            }

        }

    }

    /**
     * Views are looked up through requireView(), so this must run only while the sheet's view
     * exists. FOLLOWBACK and FOLLOW draw identically: follow label, the same icon glyph, and
     * unselected button and status.
     */
    private fun updateFollowButton(
        following: Boolean?,
        followedBy: Boolean?
    ) {
        val state = resolveRelation(following, followedBy)
        when (state) {
            RelationType.MUTUAL -> {
                requireView().findViewById<TextView>(R.id.tv_follow)
                    .text = ViewUtils.getString(R.string.mutual)
                requireView().findViewById<TextView>(R.id.icon_follow)
                    .text = "\uE6E3"
                binding.followButton.isSelected = true
                binding.followStatus.isSelected = true
            }
            RelationType.FOLLOWING -> {
                requireView().findViewById<TextView>(R.id.tv_follow)
                    .text = ViewUtils.getString(R.string.following)
                requireView().findViewById<TextView>(R.id.icon_follow)
                    .text = "\uE6B5"
                binding.followButton.isSelected = true
                binding.followStatus.isSelected = true
            }
            RelationType.FOLLOWBACK -> {
                requireView().findViewById<TextView>(R.id.tv_follow)
                    .text = ViewUtils.getString(R.string.follow)
                requireView().findViewById<TextView>(R.id.icon_follow)
                    .text = "\uE63D"
                binding.followButton.isSelected = false
                binding.followStatus.isSelected = false
            }
            RelationType.FOLLOW -> {
                requireView().findViewById<TextView>(R.id.tv_follow)
                    .text = ViewUtils.getString(R.string.follow)
                requireView().findViewById<TextView>(R.id.icon_follow)
                    .text = "\uE63D"
                binding.followButton.isSelected = false
                binding.followStatus.isSelected = false
            }
        }
    }
}
