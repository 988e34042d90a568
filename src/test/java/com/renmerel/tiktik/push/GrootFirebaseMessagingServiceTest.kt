/*
 * Feeds RemoteMessage bundles to GrootFirebaseMessagingService.onMessageReceived and reads what it
 * hands to FlutterBoost, whose records hold each event as a string; exactly one record is expected
 * per message. Records are compared after sorting their map entries, so key order does not matter.
 */
package com.renmerel.tiktik.push

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.idlefish.flutterboost.FlutterBoost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GrootFirebaseMessagingServiceTest {
    private val service = Robolectric.buildService(GrootFirebaseMessagingService::class.java).create().get()

    /**
     * Records persist in the FlutterBoost instance across tests, so they are cleared first;
     * otherwise single() in receive would fail.
     */
    @Before
    fun clear() = FlutterBoost.instance().records.clear()

    private fun receive(vararg pairs: Pair<String, String>): String {
        service.onMessageReceived(RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }))
        return FlutterBoost.instance().records.single()
    }

    @Test
    fun pushReachesTheFlutterHost() {
        val record = receive("google.message_id" to "m1", "roomId" to "r9", "gcm.n.e" to "1",
            "gcm.n.title" to "Tonight", "gcm.n.body" to "Your show starts")
        // roomId passes through, google.message_id becomes messageId, and gcm.n.title and
        // gcm.n.body become title and body.
        assertEquals("event:remoteMessage {roomId=r9, messageId=m1, title=Tonight, body=Your show starts}".toSortedRecord(),
            record.toSortedRecord())
    }

    @Test
    fun notificationFieldsOverrideDataAndDataOverridesMessageId() {
        assertEquals("event:remoteMessage {messageId=d, title=n}".toSortedRecord(),
            receive("google.message_id" to "m1", "messageId" to "d", "title" to "d", "gcm.n.e" to "1", "gcm.n.title" to "n")
                .toSortedRecord())
        FlutterBoost.instance().records.clear()
        // An empty bundle still yields one record with an empty map, compared unsorted since it
        // has no entries.
        assertEquals("event:remoteMessage {}", receive())
    }

    /**
     * Splits at the first brace and sorts the comma-separated entries, e.g. "event:x {b=2, a=1}"
     * becomes "event:x [a=1, b=2]".
     */
    private fun String.toSortedRecord() = substringBefore("{") + substringAfter("{").removeSuffix("}").split(", ").sorted()
}
