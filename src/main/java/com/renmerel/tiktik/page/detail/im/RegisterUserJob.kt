/*
 * Runs the login steps in order: create the account named by the decimal userId, add chatSdk's
 * connection listener, build the login callback around loginCallback, then log in with it. Any
 * exception skips the remaining steps and shows the room-entry failure toast on the main
 * dispatcher.
 */
package com.renmerel.tiktik.page.detail.im

import com.hyphenate.chat.EMClient
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.util.ToastUtil2
import com.isicristob.mirror.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal inline fun registerUserJob(
    scope: CoroutineScope,
    userId: Long,
    password: String,
    chatSdk: IMChatSdk,
    loginCallback: LoginCallback

) {
    try {
        EMClient.getInstance().createAccount(userId.toString(), password)
        EMClient.getInstance().addConnectionListener(getConnectionListenerOf(chatSdk))
        // This must come before getLoginCallbackOf so that login gets the newly built callback.
        createLoginCallbackOf(chatSdk, loginCallback)
        EMClient.getInstance().login(
            userId.toString(),
            password,
            getLoginCallbackOf(chatSdk)
        )
    } catch (e: Exception) {
        scope.launch(Dispatchers.Main) {
            val message =
                GrootApplication.globalContext.getString(R.string.chat_room_enter_fail)
            ToastUtil2.show(message)
        }
    }
}
