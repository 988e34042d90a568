/*
 * Handles connection callbacks from the chat SDK for one IMChatSdk. Every disconnect code is
 * logged under that SDK's log tag. Three codes (login on another device, kicked after a password
 * change, kicked by another device) launch logout2 on the IO dispatcher in chatSdk's own coroutine
 * scope. The admin-mute code only adds a second log line.
 */
package com.renmerel.tiktik.page.detail.im

import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.renmerel.tiktik.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IMConnectionListener(
    private val chatSdk: IMChatSdk,
) : EMConnectionListener {

    override fun onDisconnected(error: Int) {
        Logger.log("${getLogTagOf(chatSdk)}:聊天室状态回调",error.toString())
        // Codes not listed get only the first log line. The logout runs asynchronously, so this
        // method returns before it finishes.
        when (error) {
            EMError.USER_LOGIN_ANOTHER_DEVICE -> chatSdk.launch(Dispatchers.IO) { chatSdk.logout2() }
            EMError.USER_MUTED_BY_ADMIN -> Logger.log("${getLogTagOf(chatSdk)}","被管理员禁言")
            EMError.USER_KICKED_BY_CHANGE_PASSWORD -> chatSdk.launch(Dispatchers.IO) { chatSdk.logout2() }
            EMError.USER_KICKED_BY_OTHER_DEVICE -> chatSdk.launch(Dispatchers.IO) { chatSdk.logout2() }
        }
    }


    /**
     * Nothing happens on reconnect, and the token and logout callbacks only defer to the interface
     * defaults.
     */
    override fun onConnected() {
    }
    override fun onTokenExpired() {
        super.onTokenExpired()
    }

    override fun onTokenWillExpire() {
        super.onTokenWillExpire()
    }

    override fun onLogout(errorCode: Int) {
        super.onLogout(errorCode)
    }
}
