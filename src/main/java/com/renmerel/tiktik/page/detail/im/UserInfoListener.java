/*
 * Receives a map of loaded EMUserInfo records, online-state changes for single users, and removals
 * by user name.
 */
package com.renmerel.tiktik.page.detail.im;

import com.hyphenate.chat.EMUserInfo;

import java.util.Map;

/**
 * 用户信息监听接口
 */
public interface UserInfoListener {
    void onUserInfoLoaded(Map<String, EMUserInfo> members);

    void onUserStateUpdated(String userId, boolean isOnline);

    void onUserRemoved(String userName);
}
