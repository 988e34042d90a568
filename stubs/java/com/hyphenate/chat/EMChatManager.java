// Stand-in for the Easemob (Hyphenate) chat SDK: sending messages and receiving them.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatManager {
    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Sends [message]; a picture is uploaded first (progress reported to its status callback).
     * The status callback hears the result on the main looper.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getStatusCallback();
        try {
            if (message.getBody() instanceof EMImageMessageBody) {
                EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                body.setRemoteUrl(ChatServer.get().upload(body.getLocalUrl(), callback));
            }
            ChatServer.get().send(client.session(), message);
            if (callback != null) ChatServer.get().post(callback::onSuccess);
        } catch (HyphenateException e) {
            if (callback != null) ChatServer.get().post(() -> callback.onError(e.getErrorCode(), e.getDescription()));
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener == null || client.messageListeners.contains(listener)) return;
        client.messageListeners.add(listener);
        ChatServer.Session s = client.session();
        if (s != null) s.messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        client.messageListeners.remove(listener);
        ChatServer.Session s = client.session();
        if (s != null) s.messageListeners.remove(listener);
    }
}
