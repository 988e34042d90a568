/*
 * Maps each theater room event to the string code that getCode returns, grouped by hundreds: room
 * and video 1xx, voice seats 2xx, invite and owner 3xx, welcome and gift 4xx, system and emoji
 * 5xx.
 */
package com.renmerel.tiktik.page.theater.util;

public enum TheaterEventType {
    CHANGE_SEASON("100"),
    VIDEO_SYNC("102"),      // 视频同步
    MEMBER_EXIT("103"),     // 成员退出

    VOICE_ENABLE("200"),              // 开启麦位
    VOICE_MIKE_OFF("201"),            // 麦位关闭麦克风
    VOICE_MIKE_ON("202"),             // 麦位开启麦克风
    VOICE_SEAT_SWITCH("203"),         // 麦位切换
    VOICE_USER_FORBID("204"),         // 禁言
    VOICE_SEAT_LOCK("205"),           // 麦位锁定
    VOICE_SEAT_UNLOCK("206"),         // 麦位解锁
    VOICE_SEAT_REMOVE("207"),         // 踢下麦
    VOICE_SEAT_REMOVE_AND_LOCK("208"),// 踢下麦并锁麦位
    VOICE_USER_ENABLE("209"),         // 恢复可说话
    VOICE_BACKEND_FORBID("210"),      // 后台禁言
    VOICE_BACKEND_ENABLE("211"),      // 后台开启
    VOICE_INVITE("300"),              // 邀请
    OWNER_CHANGE("301"),              // 群主变更

    SYSTEM("500"),     // 通用系统消息
    EMOJI("501"),      // 表情消息
    /**
     * WELCOME and RECEIVE_GIFT are declared after the 5xx entries, so values() and ordinal order
     * do not follow numeric code order.
     */
    WELCOME("400"),    // 欢迎消息
    RECEIVE_GIFT("401"); // 收到礼物

    private final String code;

    TheaterEventType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
