package com.renmerel.tiktik.page.detail.im;

public interface OnRoomJoinListener {
    /**
     * Counts and price arrive as strings; the Integer parameters are boxed and may be null.
     */
    void onRoomJoin(String roomId, String roomName, String description, ImMessageType type, String onlineCount, String joinNumber, String price, Integer maxUsers, String tags,
                    String roomNumber, String role, Integer userStatus, Integer roomStatus, Integer seatStatus);
}
