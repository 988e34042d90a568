/*
 * Builds the multi-type chat list adapter. The constructor registers one item provider per message
 * kind and hands them the same shared click listeners. getItemType sends each row to the provider
 * whose itemViewType equals the message's type field. Views are filled only by the providers; the
 * adapter just maps types to providers.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import com.renmerel.tiktik.page.detail.im.ImCallback
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage

internal class ChatMessageAdapter(
    listenerContent: View.OnClickListener,
    listenerHead: View.OnClickListener,
    outClickListener: View.OnClickListener,
    translationClickListener: View.OnClickListener,
    recycleViewScrollListener: ImCallback
) : com.chad.library.adapter.base.BaseProviderMultiAdapter<ChatMessage>() {

        init {
        // 系统提示
        addItemProvider(SystemTipItemProvider(outClickListener))
        // ShareMsgProvider takes the outside listener first and the content listener second, the
        // reverse of PublicRoomMsgProvider below; swapping them would swap which views get which
        // listener.
        addItemProvider(ShareMsgProvider(outClickListener,listenerContent))
        // 切换到公海
        addItemProvider(PublicRoomMsgProvider(listenerContent,outClickListener))
        // 用户发送文本消息
        addItemProvider(SendTextProvider(listenerHead, outClickListener))
        // 收到的文本消息
        addItemProvider(ReceiveTextMsgProvider(listenerHead, outClickListener, translationClickListener,recycleViewScrollListener))
        // 用户发送emoji
        addItemProvider(SendEmojiProvider(listenerHead, outClickListener))
        addItemProvider(EmojiItemProvider(listenerHead, outClickListener))
        // 用户发送图片
        addItemProvider(SendPictureProvider(listenerContent, listenerHead, outClickListener))
        addItemProvider(PictureItemProvider(listenerContent, listenerHead, outClickListener))
        // 切换到私密
        addItemProvider(ChatRoomMsgProvider())
        // 设置背景图片与壁纸
        addItemProvider(BgImageProvider(outClickListener))
        // 主播进来了
        addItemProvider(HostWelcomeProvider(listenerHead, outClickListener))
        // 欢迎信息
        addItemProvider(WelcomeMsgProvider(listenerHead, outClickListener))

        addItemProvider(GiftItemProvider(
            outClickListener
        ))
    }

    /**
     * type is force-unwrapped, so every ChatMessage must have its type set before it reaches the
     * list, or laying out that row throws NullPointerException.
     */
    override fun getItemType(data: List<ChatMessage>, position: Int): Int {
        return data[position].type!!
    }

}
