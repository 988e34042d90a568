// Stand-in for the Easemob (Hyphenate) chat SDK: changes of the chat rooms the client is in.
package com.hyphenate;

import java.util.List;

public interface EMChatRoomChangeListener {
    /** Reason given to onRemovedFromChatRoom when an admin removed the member. */
    int BE_KICKED = 0;

    default void onChatRoomDestroyed(String roomId, String roomName) {
    }

    default void onMemberJoined(String roomId, String participant) {
    }

    default void onMemberExited(String roomId, String roomName, String participant) {
    }

    default void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant) {
    }

    default void onMuteListAdded(String chatRoomId, List<String> mutes, long expireTime) {
    }

    default void onMuteListRemoved(String chatRoomId, List<String> mutes) {
    }
}
