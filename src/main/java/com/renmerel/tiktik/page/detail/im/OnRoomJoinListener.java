package com.renmerel.tiktik.page.detail.im;

public interface OnRoomJoinListener {
    /**
     * The Integer parameters are boxed and may be null.
     */
    void onRoomJoin(String id, String conversationId, String avatar, ImMessageType type, String text, String userName, String nickname, Integer progress, String bigUrl,
                    String senderName, String giftUrl, Integer giftCount, Integer hitCount, Integer senderId);
}
