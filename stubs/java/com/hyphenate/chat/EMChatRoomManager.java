// Stand-in for the Easemob (Hyphenate) chat SDK: joining chat rooms and moderating their members.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMChatRoomManager {
    private final EMClient client;

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    /**
     * Joins on the calling thread, though the SDK's joinChatRoom is asynchronous.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        try {
            EMChatRoom room = ChatServer.get().join(client.session(), roomId);
            ChatServer.get().post(() -> callback.onSuccess(room));
        } catch (HyphenateException e) {
            ChatServer.get().post(() -> callback.onError(e.getErrorCode(), e.getDescription()));
        }
    }

    public void leaveChatRoom(String roomId) {
        ChatServer.Session s = client.session();
        if (s != null && roomId != null) ChatServer.get().leave(s, roomId);
    }

    public EMChatRoom muteChatRoomMembers(String roomId, List<String> members, long duration) throws HyphenateException {
        ChatServer.get().mute(client.session(), roomId, members, duration);
        // Gives null, as do the unmute and block calls below; the SDK returns the updated
        // EMChatRoom.
        return null;
    }

    public EMChatRoom unMuteChatRoomMembers(String roomId, List<String> members) throws HyphenateException {
        ChatServer.get().unmute(client.session(), roomId, members);
        return null;
    }

    public EMChatRoom blockChatroomMembers(String roomId, List<String> members) throws HyphenateException {
        ChatServer.get().block(client.session(), roomId, members);
        return null;
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (listener == null || client.roomListeners.contains(listener)) return;
        client.roomListeners.add(listener);
        ChatServer.Session s = client.session();
        if (s != null) s.roomListeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        client.roomListeners.remove(listener);
        ChatServer.Session s = client.session();
        if (s != null) s.roomListeners.remove(listener);
    }
}
