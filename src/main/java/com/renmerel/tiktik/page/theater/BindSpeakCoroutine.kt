/*
 * Enables or disables the chat input box when a user's blocked state changes, but acts only when
 * that user is the signed-in one. A blocked user gets a disabled box with the block_chat hint. An
 * unblocked user gets the box enabled again with the normal chat hint.
 */
package com.renmerel.tiktik.page.theater

import android.widget.EditText
import com.renmerel.tiktik.R
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ViewUtils

internal class BindSpeakCoroutine(
    private val userId: String,
    private val blocked: Boolean,
    private val activity: TheaterActivity,
) {
    fun run() {
        // With no signed-in user, me?.id.toString() yields the text "null", so the box changes
        // only if userId is that same text.
        val me = UserStore.currentUser()
        // Only the muted/unmuted user's own input box is changed.
        if (userId == me?.id.toString()) {
            if (blocked) {
                activity.binding.inputBar.findViewById<EditText>(R.id.et_msg).apply {
                    isEnabled = false
                    hint = ViewUtils.getString(com.isicristob.mirror.R.string.block_chat)
                }
            } else {
                activity.binding.inputBar.findViewById<EditText>(R.id.et_msg).apply {
                    isEnabled = true
                    hint = ViewUtils.getString(com.isicristob.mirror.R.string.im_chart_hit_text)
                }
            }
        }
    }
}
