package com.renmerel.tiktik.page.detail.im.ui

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The landscape room chat (IMChatLandView) as the user sees it. */
@RunWith(RobolectricTestRunner::class)
class IMChatLandViewTest : ChatViewRules<IMChatLandView>() {
    override fun create() = IMChatLandView(activity, null)

    override fun start(view: IMChatLandView) {
        view.addWelcomeMessages()
        view.bindActivity(activity, null)
    }
}
