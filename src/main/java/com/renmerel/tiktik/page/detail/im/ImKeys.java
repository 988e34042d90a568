/*
 * Holds the string keys used for IM message fields, such as seat number, user id and welcome, and
 * reaches them through the single INSTANCE. Each getter returns its own private constant, so
 * changing a value changes the key for every caller.
 */
package com.renmerel.tiktik.page.detail.im;

/**
 * IM 消息相关的 Key 常量
 */
public final class ImKeys {

    /**
     * INSTANCE is created before the key fields in source order, which does no harm because those
     * fields are compile-time constants inlined into the getters.
     */
    public static final ImKeys INSTANCE = new ImKeys();

    private ImKeys() {
    }

    //麦位号
    public final String getSeatNoKey() {
        return SEAT_NO_KEY;
    }

    private static final String SEAT_NO_KEY = "seatNo";

    //userId
    public final String getUserIdKey() {
        return USER_ID_KEY;
    }

    private static final String USER_ID_KEY = "userId";

    public final String getForbidUserIdKey() {
        return FORBID_USER_ID_KEY;
    }

    private static final String FORBID_USER_ID_KEY = "forbidUserId";

    //userName
    public final String getUserNameKey() {
        return USER_NAME_KEY;
    }

    private static final String USER_NAME_KEY = "userName";

    public final String getEnableKey() {
        return ENABLE_KEY;
    }

    private static final String ENABLE_KEY = "enable";

    public final String getFromKey() {
        return FROM_KEY;
    }

    public final String getToKey() {
        return TO_KEY;
    }

    public final String getMessageKey() {
        return MESSAGE_KEY;
    }

    private static final String FROM_KEY = "from";
    private static final String TO_KEY = "to";
    private static final String MESSAGE_KEY = "message";

    //欢迎消息
    public final String getWelcomeKey() {
        return WELCOME_KEY;
    }

    private static final String WELCOME_KEY = "welcome";
}
