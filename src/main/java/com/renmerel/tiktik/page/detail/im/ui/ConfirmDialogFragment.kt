/*
 * Asks the user to confirm a moderation action on one chat room member and, on confirmation,
 * performs the action chosen by actionType. initData fills the title, body and button texts and
 * wires both buttons, and onStart sizes the window. Confirming kicks the user out, mutes them or
 * posts a VoiceMuteEvent, and either button closes the dialog.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.DialogConfirmBinding
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.util.VoiceMuteEvent
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.widget.sheet.ImPermissionType
import com.isicristob.mirror.R
import org.greenrobot.eventbus.EventBus

class ConfirmDialogFragment(
    private val userId: String?,
    private val nickname: String?,
    private val title: String,
    private val subtitle: String,
    private val content: String,
    private val sureText: String,
    private val actionType: Int
) : BaseDialogFragment<DialogConfirmBinding>() {


    override fun inflateBinding(layoutInflater: LayoutInflater, group: ViewGroup?): DialogConfirmBinding {
        return DialogConfirmBinding.inflate(layoutInflater, group, false)
    }

    /**
     * Runs on every start, giving the window a fixed 312 dp width, centered, with no padding and
     * no dimming.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawableResource(R.drawable.dialog_host_permission_bg)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = ViewUtils.dpToPx(312f).toInt()
        params?.gravity = Gravity.CENTER
        window?.attributes = params
        window?.setDimAmount(0f)
    }

    override suspend fun initData() {
        // The nickname sits one space after the title, so it begins at title.length + 1; with
        // title "Mute" and nickname "abc", the span covers indexes 5 to 8, which is exactly "abc".
        val str = "$title $nickname $subtitle"
        val spannableBuilder = SpannableString(str)
        val fStart = title.length + 1

        spannableBuilder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.accent_color)),
            fStart,
            fStart + (nickname?.length ?: 0),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.tvTitle.text = spannableBuilder
        binding.tvContent.text = content
        binding.tvSure.text = sureText

        binding.tvSure.setOnClickListener { v: View ->
            onSureClicked(v)
        }
        binding.tvCancel.setOnClickListener { v: View ->
            onCancelClicked(v)
        }
    }

    private fun onSureClicked(view: View) {
        // Kick-out and mute both need a non-null userId; `!!` throws otherwise.
        if (actionType == ImPermissionType.kickOutType()) {
            val idList = arrayListOf<String>()
            idList.add(userId!!)
            // A null room id is sent as an empty string.
            IMChatSdk.getInstance().blockMembers(IMChatSdk.getInstance().roomId ?: "", idList)
        } else if (actionType == ImPermissionType.speakType()) {
            val idList = arrayListOf<String>()
            idList.add(userId!!)
            // The id goes into the local mutedUsers collection before the mute request is made.
            IMChatSdk.getInstance().mutedUsers.add(userId.toString())
            IMChatSdk.getInstance().muteMembers(IMChatSdk.getInstance().roomId ?: "", idList, -1)
        } else if (actionType == ImPermissionType.useLanguageType()) {
            // The id is sent as an Int, or as null when it is missing or not a whole number.
            EventBus.getDefault().post(VoiceMuteEvent(true, userId?.toIntOrNull()))
        }
        // The dialog closes after any action, and also when actionType matches none of the three.
        dialog?.dismiss()
    }

    private fun onCancelClicked(view: View) {
        dialog?.dismiss()
    }
}
