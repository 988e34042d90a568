// Stand-in for the Easemob (Hyphenate) chat SDK: the error codes the chat server answers with.
package com.hyphenate;

/**
 * Holds only a subset of the chat SDK's error codes; the SDK's EMError defines many more.
 */
public final class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_MUTED = 215;
    public static final int USER_KICKED_BY_CHANGE_PASSWORD = 216;
    public static final int USER_KICKED_BY_OTHER_DEVICE = 217;
    public static final int USER_MUTED_BY_ADMIN = 219;
    public static final int FILE_NOT_FOUND = 400;
    public static final int CHATROOM_INVALID_ID = 701;
    public static final int CHATROOM_NOT_JOINED = 702;
    public static final int CHATROOM_PERMISSION_DENIED = 703;
    public static final int CHATROOM_MEMBERS_FULL = 704;

    private EMError() {
    }
}
