// Stand-in for the Easemob (Hyphenate) chat SDK: connection state of the signed-in client.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** [errorCode] is an {@link EMError} code, e.g. USER_LOGIN_ANOTHER_DEVICE. */
    void onDisconnected(int errorCode);

    default void onTokenExpired() {
    }

    default void onTokenWillExpire() {
    }

    default void onLogout(int errorCode) {
    }
}
