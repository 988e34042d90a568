package com.renmerel.tiktik.page.theater

import com.google.gson.JsonParser
import com.hyphenate.chat.EMCustomMessageBody
import com.isicristob.mirror.R
import com.renmerel.tiktik.widget.sheet.ChargeSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G1–G4: gifts sent from the room's chat, from a room opened the way the user opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = RoomUser.PHONE)
class RoomGiftJobsTest {
    private lateinit var session: RoomSession
    private lateinit var user: RoomUser

    /** [token]'s user in room-7001, with Leo (its owner) signed in to its chat. */
    private fun enter(token: String = "token-mia") {
        session = RoomSession(token)
        user = RoomUser(session)
        session.enter("/together?roomId=room-7001")
        session.member("token-leo")
    }

    @After
    fun stop() = session.stop()

    /** G1: Mia picks Rose ×10 for Leo and sends: the server takes her 3 Roses and 7 × 10 gold. */
    @Test
    fun sendsAGiftChosenInThePanel() {
        enter()
        user.openGiftPanel()
        user.tap("Rose")
        user.pickCount("10")
        user.pickRecipient("Leo")
        user.tapId(R.id.send_button)
        RoomUser.waitFor { session.host.server.goldCoins("token-mia") != 120 }
        assertEquals(50, session.host.server.goldCoins("token-mia"))
        assertEquals(listOf("3:1"), backpack("token-mia"))
    }

    /** G4: the gift row shows in the sender's chat, and Leo's chat gets the gift message. */
    @Test
    fun aSentGiftShowsAsAGiftRowInTheChats() {
        enter()
        val leo = session.member("token-leo")
        user.openGiftPanel()
        user.tap("Star")
        user.pickRecipient("Leo")
        user.tapId(R.id.send_button)
        val row = "${string(R.string.you)} ${string(R.string.gift_to)} Leo <image> Star x1 1HIT"
        assertTrue("chat: ${user.chatRows()}", RoomUser.waitFor { user.chatRows().any { it.startsWith(row) } })
        assertTrue(RoomUser.waitFor { leo.received().isNotEmpty() })
        val body = leo.received().single().body as EMCustomMessageBody
        assertEquals("401", body.event())
        assertEquals("Star", body.params["giftName"])
        assertEquals(30, session.host.server.silverCoins("token-mia"))
        // the next, different gift is posted once, and the earlier one not again
        user.tap("Rose")
        user.tapId(R.id.send_button)
        assertTrue(RoomUser.waitFor { leo.received().size >= 2 })
        RoomUser.idle(500)
        assertEquals(listOf("Star", "Rose"), leo.received().map { (it.body as EMCustomMessageBody).params["giftName"] })
        assertEquals(1, user.chatRows().count { it.startsWith(row) })
    }

    /** G2: from the backpack tab, Mia gives her one Cake to Leo: the server's stock goes down. */
    @Test
    fun givesAGiftFromTheBackpack() {
        enter()
        user.openGiftPanel()
        user.tap(string(R.string.im_backpack_title))
        assertTrue(RoomUser.waitFor {
            session.host.server.served("GET /gift/backpack") >= 2 && user.isShown(R.id.give_button) && "Cake" in user.texts()
        })
        RoomUser.idle(300)
        user.tap("Cake")
        user.pickRecipient("Leo")
        user.tapId(R.id.give_button)
        assertTrue("${backpack("token-mia")} ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} ${user.texts()}",
            RoomUser.waitFor { backpack("token-mia") == listOf("1:3") })
        assertEquals(120, session.host.server.goldCoins("token-mia"))
    }

    /** G3: Kai (45 gold) picks Fireworks (520): nothing is sent, the charge sheet asks for the 475 short. */
    @Test
    fun shortOfCoinsOpensTheCharge() {
        enter("token-kai")
        user.openGiftPanel()
        user.tap("Fireworks")
        user.pickRecipient("Leo")
        user.tapId(R.id.send_button)
        val sheet = session.room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ChargeSheetDialog>().single()
        assertEquals(475, sheet.targetCount)
        assertTrue(sheet.dialog!!.isShowing)
        assertEquals(45, session.host.server.goldCoins("token-kai"))
    }

    private fun string(id: Int) = session.room.getString(id)

    /** "giftId:count" of what [token]'s user owns, from the server. */
    private fun backpack(token: String) = JsonParser.parseString(session.call(token, "GET", "/gift/backpack"))
        .asJsonObject["data"].asJsonObject["gifts"].asJsonArray.map { "${it.asJsonObject["id"]}:${it.asJsonObject["count"]}" }
}
