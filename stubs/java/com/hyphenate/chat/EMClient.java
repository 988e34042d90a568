// Stand-in for the Easemob (Hyphenate) chat SDK: the app's chat client, signed in to the
// in-process ChatServer as one user.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    final List<EMChatRoomChangeListener> roomListeners = new CopyOnWriteArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager(this);
    private volatile ChatServer.Session session;

    private EMClient() {
    }

    public void createAccount(String username, String password) throws HyphenateException {
        ChatServer.get().createAccount(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        try {
            ChatServer.Session s = ChatServer.get().login(username, password);
            s.messageListeners.addAll(messageListeners);
            s.roomListeners.addAll(roomListeners);
            s.connectionListeners.addAll(connectionListeners);
            session = s;
            ChatServer.get().post(() -> {
                for (EMConnectionListener l : connectionListeners) l.onConnected();
                if (callback != null) callback.onSuccess();
            });
        } catch (HyphenateException e) {
            ChatServer.get().post(() -> {
                if (callback != null) callback.onError(e.getErrorCode(), e.getDescription());
            });
        }
    }

    /**
     * unbindToken is ignored and the result is fixed at 0, whereas the SDK returns an EMError code
     * that can report failure.
     */
    public int logout(boolean unbindToken) {
        ChatServer.Session s = session;
        session = null;
        ChatServer.get().logout(s);
        return 0;
    }

    public String getCurrentUser() {
        ChatServer.Session s = session;
        return s == null ? null : s.userId;
    }

    /**
     * True only while a session is online; the SDK also answers true for a login kept from an
     * earlier run.
     */
    public boolean isLoggedInBefore() {
        ChatServer.Session s = session;
        return s != null && s.online;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener == null || connectionListeners.contains(listener)) return;
        connectionListeners.add(listener);
        ChatServer.Session s = session;
        if (s != null) s.connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
        ChatServer.Session s = session;
        if (s != null) s.connectionListeners.remove(listener);
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    ChatServer.Session session() {
        return session;
    }

    void dropSession() {
        session = null;
    }
}
