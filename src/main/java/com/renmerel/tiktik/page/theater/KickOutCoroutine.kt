/*
 * Handles a kick-out of userId. If that user is the signed-in one, a toast is shown and the
 * activity exits with the KICK reason. Otherwise a success toast appears, but only while the
 * activity reports the room as joined.
 */
package com.renmerel.tiktik.page.theater

import com.isicristob.mirror.R
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.context.LogContext

internal class KickOutCoroutine(
    private val userId: String,
    private val activity: TheaterActivity,
) {
    fun run() {
        val me = UserStore.currentUser()
        // The id comparison works the same way as in BindSpeakCoroutine, so a missing current user
        // compares as the text "null".
        if (userId == me?.id.toString()) {
            ToastUtil.show(ViewUtils.getString(R.string.im_kicked_out))
            TheaterActivity.exitWithReason(activity, LogContext.KICK)
        } else {
            if (TheaterActivity.isRoomJoined(activity)) {
                ToastUtil.show(ViewUtils.getString(R.string.im_kicked_out_success))
            }
        }
    }
}
