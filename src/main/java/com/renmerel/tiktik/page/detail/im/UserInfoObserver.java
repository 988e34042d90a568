package com.renmerel.tiktik.page.detail.im;

import com.hyphenate.chat.EMUserInfo;

import java.util.Map;

/**
 * The room members' profiles changed; the map holds every member now known.
 */
public interface UserInfoObserver {
    void onUserInfoChanged(Map<String, EMUserInfo> map);
}
