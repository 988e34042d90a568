package com.renmerel.tiktik.page.detail.im;

/**
 * ordinal() follows this order; add new types at the end to keep existing ordinals.
 */
public enum ImMessageType {
    IM_SYSTEM_NOTIFY_MSG, // 系统通知消息
    IM_SYSTEM_PUBLIC_ROOM_MSG, // 公开房间消息
    IM_SYSTEM_SHARE_ROOM_MSG, // 分享房间消息
    IM_USER_TEXT_MSG, // 用户文本消息
    IM_USER_EMOJI_MSG, // 用户发送表情消息
    IM_USER_PICTURE_MSG, // 用户发送图片
    IM_CMD_MSG, // 命令消息
    IM_CHANGE_ROOM_NAME_MSG, // 修改群组名称消息
    IM_CUSTOM_MSG, // 自定义消息
    IM_WELCOME_MSG, // 欢迎消息
    IM_SEND_WELCOME_MSG, // 发送欢迎消息
    IM_RECEIVE_GIFT_MSG // 收到礼物消息
    ;
}
