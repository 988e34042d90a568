// Stand-in for the Easemob (Hyphenate) chat service: a small chat server inside the process,
// behind the EMClient stand-in. It keeps accounts, user profiles, chat rooms with their members,
// mute and block lists, and uploaded pictures, and delivers messages and room changes to the other
// members' listeners on the main looper. The host side (the start runner, the tests) acts as
// other users through member(userId).
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the chat service inside the process rather than over the network as the Easemob service
 * does. Accounts, profiles, rooms and sessions live in memory under this object's lock, and every
 * listener callback is posted to the main looper.
 */
public final class ChatServer {
    private static final ChatServer INSTANCE = new ChatServer();

    public static ChatServer get() {
        return INSTANCE;
    }

    /** One signed-in client: the app's EMClient or a host-side member. */
    public static final class Session {
        final String userId;
        final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
        final List<EMChatRoomChangeListener> roomListeners = new CopyOnWriteArrayList<>();
        final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
        final List<EMMessage> inbox = new CopyOnWriteArrayList<>();
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile boolean online = true;

        Session(String userId) {
            this.userId = userId;
        }
    }

    private static final class Room {
        final String id;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
        final Map<String, Long> muted = new LinkedHashMap<>();
        final Set<String> blocked = new LinkedHashSet<>();

        Room(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, EMUserInfo> profiles = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private File storageDir = new File(System.getProperty("java.io.tmpdir"), "chatserver");

    private ChatServer() {
    }

    // ---- accounts and sessions ----

    synchronized void createAccount(String userId, String password) throws HyphenateException {
        if (userId == null || userId.isEmpty() || password == null || password.isEmpty()) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "user name and password are required");
        }
        // The Easemob service refuses to register a user name that already exists. Here an
        // existing account is refused only when the password differs.
        String known = accounts.get(userId);
        // Registering again with the same password is accepted, so a returning user signs in.
        if (known != null && !known.equals(password)) {
            throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exists");
        }
        accounts.put(userId, password);
    }

    synchronized Session login(String userId, String password) throws HyphenateException {
        String known = accounts.get(userId);
        if (known == null) {
            throw new HyphenateException(EMError.USER_NOT_FOUND, "user not found");
        }
        if (!known.equals(password)) {
            throw new HyphenateException(EMError.USER_AUTHENTICATION_FAILED, "wrong password");
        }
        Session previous = sessions.get(userId);
        if (previous != null && previous.online) {
            // The older client is signed out, as when the account signs in on another device.
            logout(previous);
            for (EMConnectionListener l : previous.connectionListeners) {
                main.post(() -> l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE));
            }
        }
        Session session = new Session(userId);
        sessions.put(userId, session);
        return session;
    }

    synchronized void logout(Session session) {
        if (session == null || !session.online) return;
        for (Room room : new ArrayList<>(rooms.values())) {
            if (room.members.contains(session.userId)) {
                leave(session, room.id);
            }
        }
        session.online = false;
        if (sessions.get(session.userId) == session) {
            sessions.remove(session.userId);
        }
    }

    // ---- user profiles ----

    synchronized void updateProfile(Session session, EMUserInfo info) throws HyphenateException {
        checkOnline(session);
        EMUserInfo stored = profiles.get(session.userId);
        if (stored == null) {
            stored = new EMUserInfo(session.userId);
            profiles.put(session.userId, stored);
        }
        if (info.getNickname() != null) stored.setNickname(info.getNickname());
        if (info.getAvatarUrl() != null) stored.setAvatarUrl(info.getAvatarUrl());
    }

    synchronized Map<String, EMUserInfo> profiles(String[] userIds) {
        Map<String, EMUserInfo> out = new HashMap<>();
        for (String id : userIds) {
            EMUserInfo info = profiles.get(id);
            out.put(id, info != null ? info.copy() : new EMUserInfo(id));
        }
        return out;
    }

    // ---- chat rooms ----

    synchronized EMChatRoom join(Session session, String roomId) throws HyphenateException {
        checkOnline(session);
        if (roomId == null || roomId.isEmpty()) {
            throw new HyphenateException(EMError.CHATROOM_INVALID_ID, "invalid chat room id");
        }
        // The Easemob service refuses a room id it does not know. Here join creates that room on
        // the spot, with no owner.
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId, null);
            rooms.put(roomId, room);
        }
        if (room.blocked.contains(session.userId)) {
            throw new HyphenateException(EMError.CHATROOM_PERMISSION_DENIED, "blocked from the chat room");
        }
        if (room.members.add(session.userId)) {
            final String id = room.id;
            forMembers(room, session.userId, l -> l.onMemberJoined(id, session.userId));
        }
        return snapshot(room);
    }

    synchronized void leave(Session session, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null || !room.members.remove(session.userId)) return;
        room.muted.remove(session.userId);
        forMembers(room, null, l -> l.onMemberExited(room.id, room.id, session.userId));
    }

    synchronized void send(Session session, EMMessage message) throws HyphenateException {
        checkOnline(session);
        Room room = rooms.get(message.getTo());
        if (room == null) {
            throw new HyphenateException(EMError.CHATROOM_INVALID_ID, "no such chat room");
        }
        if (!room.members.contains(session.userId)) {
            throw new HyphenateException(EMError.CHATROOM_NOT_JOINED, "not a member of the chat room");
        }
        if (isMuted(room, session.userId)) {
            throw new HyphenateException(EMError.USER_MUTED, "muted in the chat room");
        }
        message.setFrom(session.userId);
        deliver(room, message, session);
    }

    /** Delivers the message to the members' sessions online, all but [sender]. */
    private void deliver(Room room, EMMessage message, Session sender) {
        for (String member : room.members) {
            Session target = sessions.get(member);
            if (target == null || target == sender) continue;
            EMMessage copy = message.copyForReceiver();
            target.inbox.add(copy);
            for (EMMessageListener l : target.messageListeners) {
                main.post(() -> l.onMessageReceived(Collections.singletonList(copy)));
            }
        }
    }

    synchronized void mute(Session session, String roomId, List<String> members, long duration)
            throws HyphenateException {
        Room room = adminRoom(session, roomId);
        // A duration of -1 (or any value not above 0) mutes until unmuted.
        long until = duration > 0 ? System.currentTimeMillis() + duration : Long.MAX_VALUE;
        List<String> list = new ArrayList<>();
        for (String member : members) {
            if (room.members.contains(member)) {
                room.muted.put(member, until);
                list.add(member);
            }
        }
        if (!list.isEmpty()) {
            forMembers(room, null, l -> l.onMuteListAdded(room.id, list, until));
        }
    }

    synchronized void unmute(Session session, String roomId, List<String> members) throws HyphenateException {
        Room room = adminRoom(session, roomId);
        List<String> list = new ArrayList<>();
        if (members != null) {
            for (String member : members) {
                if (room.muted.remove(member) != null) list.add(member);
            }
        }
        if (!list.isEmpty()) {
            forMembers(room, null, l -> l.onMuteListRemoved(room.id, list));
        }
    }

    synchronized void block(Session session, String roomId, List<String> members) throws HyphenateException {
        Room room = adminRoom(session, roomId);
        for (String member : members) {
            if (member.equals(room.owner)) {
                throw new HyphenateException(EMError.CHATROOM_PERMISSION_DENIED, "the owner cannot be blocked");
            }
        }
        for (String member : members) {
            room.blocked.add(member);
            room.muted.remove(member);
            if (room.members.remove(member)) {
                Session target = sessions.get(member);
                if (target != null) {
                    for (EMChatRoomChangeListener l : target.roomListeners) {
                        main.post(() -> l.onRemovedFromChatRoom(EMChatRoomChangeListener.BE_KICKED, room.id, room.id, member));
                    }
                    target.events.add("removed:" + room.id);
                }
                forMembers(room, null, l -> l.onMemberExited(room.id, room.id, member));
            }
        }
    }

    // ---- pictures ----

    /** Stores the file as the server's copy, reporting progress, and answers its URL. */
    String upload(String localPath, EMCallBack progress) throws HyphenateException {
        File source = new File(localPath == null ? "" : localPath);
        if (!source.isFile()) {
            throw new HyphenateException(EMError.FILE_NOT_FOUND, "file not found: " + localPath);
        }
        File dir;
        synchronized (this) {
            dir = storageDir;
        }
        dir.mkdirs();
        File target = new File(dir, System.nanoTime() + "_" + source.getName());
        long total = Math.max(1, source.length());
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent && progress != null) {
                    lastPercent = percent;
                    final int p = percent;
                    main.post(() -> progress.onProgress(p, "uploading"));
                }
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "upload failed: " + e.getMessage());
        }
        // The URL points at the local copy in storageDir, not at a remote server as the URL from
        // an Easemob upload would.
        return "file://" + target.getAbsolutePath();
    }

    // ---- host side: act as another user ----

    /** Where uploaded pictures are kept (default: a folder in java.io.tmpdir). */
    public synchronized void setStorageDir(File dir) {
        storageDir = dir;
    }

    /** Creates (or re-owns) a chat room as the app server would, with [ownerId] as its owner. */
    public synchronized void createRoom(String roomId, String ownerId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            rooms.put(roomId, new Room(roomId, ownerId));
        } else {
            room.owner = ownerId;
        }
    }

    /** Closes the chat room as a platform admin does: every member is told it was destroyed. */
    public synchronized void destroyRoom(String roomId) {
        Room room = rooms.remove(roomId);
        if (room != null) forMembers(room, null, l -> l.onChatRoomDestroyed(room.id, room.id));
    }

    public synchronized List<String> members(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.members);
    }

    public synchronized List<String> mutedMembers(String roomId) {
        Room room = rooms.get(roomId);
        List<String> out = new ArrayList<>();
        if (room != null) {
            for (String member : room.muted.keySet()) {
                if (isMuted(room, member)) out.add(member);
            }
        }
        return out;
    }

    public synchronized List<String> blockedMembers(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.blocked);
    }

    public synchronized boolean isOnline(String userId) {
        Session session = sessions.get(userId);
        return session != null && session.online;
    }

    /** Forgets every account, profile, room and session. */
    public synchronized void reset() {
        for (Session session : new ArrayList<>(sessions.values())) {
            session.online = false;
        }
        sessions.clear();
        rooms.clear();
        profiles.clear();
        accounts.clear();
        EMClient.getInstance().dropSession();
    }

    /**
     * Sends a custom message to the room on [fromUserId]'s behalf, server-side, as the app server
     * does: every member gets it, the sender's own signed-in app included, and the sender need not
     * be signed in or a member.
     */
    public synchronized void sendCustomAs(String fromUserId, String roomId, String event, Map<String, String> params)
            throws HyphenateException {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new HyphenateException(EMError.CHATROOM_INVALID_ID, "no such chat room");
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        body.setParams(params);
        message.setBody(body);
        message.setTo(roomId);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setFrom(fromUserId);
        deliver(room, message, null);
    }

    /** A handle to act as [userId] (another member of the room). */
    public Member member(String userId) {
        return new Member(userId);
    }

    public final class Member {
        private final String userId;
        private Session session;

        Member(String userId) {
            this.userId = userId;
        }

        /** Registers the account if needed and signs in, with a profile. */
        public Member login(String nickname, String avatarUrl) throws HyphenateException {
            String password = "host-" + userId;
            synchronized (ChatServer.this) {
                if (!accounts.containsKey(userId)) accounts.put(userId, password);
                password = accounts.get(userId);
            }
            session = ChatServer.this.login(userId, password);
            EMUserInfo info = new EMUserInfo(userId);
            info.setNickname(nickname);
            info.setAvatarUrl(avatarUrl);
            updateProfile(session, info);
            return this;
        }

        public Member join(String roomId) throws HyphenateException {
            ChatServer.this.join(session, roomId);
            return this;
        }

        public void leave(String roomId) {
            ChatServer.this.leave(session, roomId);
        }

        public EMMessage sendText(String roomId, String text) throws HyphenateException {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setBody(new EMTextMessageBody(text));
            return send(roomId, message);
        }

        public EMMessage sendPicture(String roomId, String url) throws HyphenateException {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            message.setBody(new EMImageMessageBody(url, url));
            return send(roomId, message);
        }

        public EMMessage sendCustom(String roomId, String event, Map<String, String> params) throws HyphenateException {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
            EMCustomMessageBody body = new EMCustomMessageBody(event);
            body.setParams(params);
            message.setBody(body);
            return send(roomId, message);
        }

        public void mute(String roomId, List<String> members) throws HyphenateException {
            ChatServer.this.mute(session, roomId, members, -1);
        }

        public void unmute(String roomId, List<String> members) throws HyphenateException {
            ChatServer.this.unmute(session, roomId, members);
        }

        /** Removes members from the room for good (a kick); only the owner or an admin may. */
        public void block(String roomId, List<String> members) throws HyphenateException {
            ChatServer.this.block(session, roomId, members);
        }

        /** The messages delivered to this member so far. */
        public List<EMMessage> received() {
            return new ArrayList<>(session.inbox);
        }

        /** Texts of the text messages delivered to this member. */
        public List<String> receivedTexts() {
            List<String> out = new ArrayList<>();
            for (EMMessage m : session.inbox) {
                if (m.getBody() instanceof EMTextMessageBody) out.add(((EMTextMessageBody) m.getBody()).getMessage());
            }
            return out;
        }

        /** Room events addressed to this member only (e.g. "removed:<roomId>"). */
        public List<String> events() {
            return new ArrayList<>(session.events);
        }

        public void logout() {
            ChatServer.this.logout(session);
        }

        private EMMessage send(String roomId, EMMessage message) throws HyphenateException {
            message.setTo(roomId);
            message.setChatType(EMMessage.ChatType.ChatRoom);
            ChatServer.this.send(session, message);
            return message;
        }
    }

    // ---- helpers ----

    void post(Runnable r) {
        main.post(r);
    }

    private interface RoomEvent {
        void deliver(EMChatRoomChangeListener l);
    }

    /** Delivers to the room listeners of every member except [except] (and of no one offline). */
    private void forMembers(Room room, String except, RoomEvent event) {
        for (String member : room.members) {
            if (member.equals(except)) continue;
            Session s = sessions.get(member);
            if (s == null) continue;
            for (EMChatRoomChangeListener l : s.roomListeners) {
                main.post(() -> event.deliver(l));
            }
        }
    }

    private boolean isMuted(Room room, String userId) {
        Long until = room.muted.get(userId);
        return until != null && until > System.currentTimeMillis();
    }

    /**
     * In the Easemob service, chat room admins may moderate as well as the owner. Here only the
     * owner passes this check. For a room with no owner, such as one created by join, any
     * signed-in user passes.
     */
    private Room adminRoom(Session session, String roomId) throws HyphenateException {
        checkOnline(session);
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new HyphenateException(EMError.CHATROOM_INVALID_ID, "no such chat room");
        }
        // Only the owner moderates; a room the app server never registered has no owner yet.
        if (room.owner != null && !room.owner.equals(session.userId)) {
            throw new HyphenateException(EMError.CHATROOM_PERMISSION_DENIED, "only the owner can do this");
        }
        return room;
    }

    private void checkOnline(Session session) throws HyphenateException {
        if (session == null || !session.online) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
    }

    private EMChatRoom snapshot(Room room) {
        Map<String, Long> muted = new HashMap<>();
        for (Map.Entry<String, Long> e : room.muted.entrySet()) {
            if (e.getValue() > System.currentTimeMillis()) muted.put(e.getKey(), e.getValue());
        }
        return new EMChatRoom(room.id, room.owner, new ArrayList<>(room.members), muted);
    }
}
