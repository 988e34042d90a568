// Stand-in for the Easemob (Hyphenate) chat SDK: the public profile of a chat user.
package com.hyphenate.chat;

/**
 * Only id, nickname and avatar; the SDK's class also holds email, phone and gender.
 */
public class EMUserInfo {
    private String userId;
    private String nickname;
    private String avatarUrl;

    public EMUserInfo() {
    }

    public EMUserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    EMUserInfo copy() {
        EMUserInfo info = new EMUserInfo(userId);
        info.nickname = nickname;
        info.avatarUrl = avatarUrl;
        return info;
    }
}
