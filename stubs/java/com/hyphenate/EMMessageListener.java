// Stand-in for the Easemob (Hyphenate) chat SDK: messages received by the signed-in client.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
