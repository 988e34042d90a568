// Stand-in for the Easemob (Hyphenate) chat SDK: users' public profiles (nickname, avatar).
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;

public class EMUserInfoManager {
    private final EMClient client;

    EMUserInfoManager(EMClient client) {
        this.client = client;
    }

    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        // No error path here: the SDK's fetch can also end in onError, such as when offline.
        Map<String, EMUserInfo> infos = ChatServer.get().profiles(userIds);
        ChatServer.get().post(() -> callback.onSuccess(infos));
    }

    public void updateOwnInfo(EMUserInfo info, EMValueCallBack<String> callback) {
        try {
            ChatServer.get().updateProfile(client.session(), info);
            if (callback != null) ChatServer.get().post(() -> callback.onSuccess(info.getUserId()));
        } catch (HyphenateException e) {
            if (callback != null) ChatServer.get().post(() -> callback.onError(e.getErrorCode(), e.getDescription()));
        }
    }
}
