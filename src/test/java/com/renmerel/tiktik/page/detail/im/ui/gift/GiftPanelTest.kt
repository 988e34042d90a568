/*
 * Drives the gift panel inside a bare FragmentActivity with frames paused, so views are laid out
 * only when idle() does it. The panel reports to a room listener that logs each callback as a
 * string, and to a voice listener that ignores its calls. Tests read that log and the wallet in
 * UserStore to see what was sent and what was paid. Each test opens a tab through the ViewPager2,
 * waits for its list from the AppHost stub, picks recipient id 8, and then clicks rows and
 * buttons. Setup empties the shared recent-gift list, and teardown stops the host.
 */
package com.renmerel.tiktik.page.detail.im.ui.gift

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.isicristob.mirror.R
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.models.GiftItem
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.bean.GiftItem2
import com.renmerel.tiktik.page.detail.im.event.OnRoomMemberListener
import com.renmerel.tiktik.page.detail.im.event.OnVoiceListener
import com.renmerel.tiktik.page.detail.im.ui.GiftRecipientView
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.widget.sheet.ChargeSheetDialog
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast

/**
 * The chat's gift panel (IMGiftView) in a room screen: choosing a count, sending with enough or too
 * few coins, quick sends merged into one combo, and the backpack's stock.
 */
@RunWith(RobolectricTestRunner::class)
class GiftPanelTest {

    /** What the room hears: (event, gift id, count per press, combo count). */
    private val events = ArrayList<String>()
    /** Events the room heard off the main thread. */
    private var offMain = 0
    /**
     * Each of the three member callbacks is logged under its own label (send, show or chat), so a
     * test can tell which one fired and in what order.
     */
    private val room = object : OnRoomMemberListener {
        override fun onMemberKick(member: GiftItem2) = record("send", member)
        override fun onMemberLeave(member: GiftItem2) = record("show", member)
        override fun onMemberJoin(member: GiftItem2) = record("chat", member)
        override fun onRoomClosed() {}
        private fun record(event: String, gift: GiftItem2) {
            // A gift with id 2, count 10 and combo count 1 is logged as "send 2 x10 1HIT". The
            // lock guards the list because callbacks may arrive on other threads.
            synchronized(events) { events.add("$event ${gift.giftId} x${gift.giftCount} ${gift.comboCount}HIT") }
            // Counts callbacks that ran off the main looper's thread; the combo tests expect this
            // to stay 0.
            if (Thread.currentThread() != android.os.Looper.getMainLooper().thread) offMain++
        }
    }
    private val chat = object : OnVoiceListener {
        override fun onVoiceStart() {}
        override fun onVoiceStateChanged(volume: Int) {}
        override fun onVoiceStop() {}
    }
    /**
     * Nullable so that stop() does nothing if setup failed before the host was made.
     */
    private var host: AppHost? = null
    private lateinit var activity: FragmentActivity
    private lateinit var panel: IMGiftView

    @Before
    fun openPanel() {
        // The panel's pulses and Lottie loops would ask for frames forever: frames are not drawn.
        ShadowChoreographer.setPaused(true)
        // The recent-gift list lives in the SDK singleton, so it is emptied to keep one test's
        // sends out of the next.
        IMChatSdk.getInstance().recentGifts.clear()
        // Kai: 45 gold, 500 silver, past his first charge.
        host = AppHost("token-kai")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        panel = IMGiftView(activity)
        activity.setContentView(panel, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200))
        panel.setOnGiftListener(room)
        panel.attach(activity, chat)
        idle()
    }

    @After
    fun stop() {
        host?.stop()
    }

    private fun idle() {
        // With frames paused, nothing lays views out on its own. idle runs posted work, measures
        // and lays out the panel at exactly 1080 by 1200 px, then runs the work that layout
        // posted, such as RecyclerView binding.
        ShadowLooper.idleMainLooper()
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        panel.layout(0, 0, 1080, 1200)
        ShadowLooper.idleMainLooper()
    }

    private inline fun <reified T : Fragment> tab(index: Int): T {
        // Jumps to the page without smooth scrolling, so the fragment is made in the next idle.
        // The first fragment of type T in the activity's manager is returned, so this relies on
        // only one of that type being there.
        panel.findViewById<ViewPager2>(R.id.gift_pager).setCurrentItem(index, false)
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** Waits for the tab's list from the stub server (asked for twice: on creation and on resume). */
    private fun loaded(list: RecyclerView) {
        // The first wait ends once the list has any row. The second has a condition that is never
        // true, so it runs its whole 500 bound and lets the second fetch land before the test
        // reads the list.
        AppHost.idleUntil { list.adapter?.itemCount ?: 0 > 0 }
        AppHost.idleUntil(500) { false }
        idle()
    }

    private fun giftTab(): GiftFragment {
        val fragment = tab<GiftFragment>(0)
        loaded(fragment.requireView().findViewById(R.id.gift_recycler_view))
        pickRecipient(fragment.requireView())
        return fragment
    }

    /** The backpack tab, its list loaded, after one give of its first gift (Cake, 2 in stock). */
    private fun backpackAfterOneGive(): View {
        val root = tab<GiftPanelFragment>(1).requireView()
        loaded(root.findViewById(R.id.gift_recycler))
        pickRecipient(root)
        click(root, R.id.give_button)
        return root
    }

    private fun pickRecipient(root: View) {
        // Every send in these tests goes to user id 8, chosen directly through the recipient
        // view's onSelected.
        root.findViewById<GiftRecipientView>(R.id.user_select_view).onSelected(GiftItem(userId = "8", name = "Bo"))
    }

    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun clickRow(list: RecyclerView, position: Int) {
        // AT_MOST lets the list take its content height, and the layout creates the holder at that
        // position. The !! fails if that row was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun sent() = synchronized(events) { events.filter { it.startsWith("send") } }

    @Test
    fun countChosenInThePickerIsSent() {
        val root = giftTab().requireView()
        clickRow(root.findViewById(R.id.gift_recycler_view), 1)
        click(root, R.id.gift_count_layout)
        val picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        clickRow(picker.contentView.findViewById(R.id.rv_num), 1)
        assertEquals("10", text(root, R.id.gift_count_text))
        click(root, R.id.send_button)
        assertEquals(listOf("send 2 x10 1HIT"), sent())
        // Silver falls by 50 from the 500 given in setup, for ten of row 1's gift.
        assertEquals(450, UserStore.getUserInfo()!!.wallet!!.silverCoins)
    }

    @Test
    fun sendPaysFromTheWallet() {
        val root = giftTab().requireView()
        click(root, R.id.send_button)
        // A single send fires all three callbacks in the order send, show, chat, each with gift 1,
        // count 1 and combo 1.
        assertEquals(listOf("send 1 x1 1HIT", "show 1 x1 1HIT", "chat 1 x1 1HIT"), events)
        // Gold drops from 45 to 35, and the balance text follows.
        assertEquals(35, UserStore.getUserInfo()!!.wallet!!.goldCoins)
        assertEquals("35", text(root, R.id.gold_balance_text))
    }

    @Test
    fun shortOfCoinsOpensTheChargeSheetAndSendsNothing() {
        val tab = giftTab()
        val root = tab.requireView()
        // Eleven of the first gift at 10 gold each would cost 110, more than the 45 held.
        onVoicePick(root, 11)
        click(root, R.id.send_button)
        assertEquals(emptyList<String>(), events)
        assertEquals(45, UserStore.getUserInfo()!!.wallet!!.goldCoins)
        assertEquals("Not enough coins to send Rose x11", ShadowToast.getTextOfLatestToast())
        tab.childFragmentManager.executePendingTransactions()
        val sheet = tab.childFragmentManager.findFragmentByTag("quick_charge_dialog") as ChargeSheetDialog
        assertEquals(FishTier.GOLD_FISH, sheet.currencyType)
        // The sheet asks for the shortfall: 10 × 11 − 45 = 65 gold.
        assertEquals(10 * 11 - 45, sheet.targetCount)
    }

    @Test
    fun quickSendsMergeIntoOneCombo() {
        val root = giftTab().requireView()
        // The first press sends combo 1, and each tap on the countdown during the combo sends one
        // more, so the hits go 1, 2, 3.
        click(root, R.id.send_button)
        click(root, R.id.count_down_view)
        click(root, R.id.count_down_view)
        assertEquals(listOf("send 1 x1 1HIT", "send 1 x1 2HIT", "send 1 x1 3HIT"), sent())
        // A tap on the gift of the live combo keeps its counter.
        clickRow(root.findViewById(R.id.gift_recycler_view), 0)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.combo_count_layout).visibility)
        // After 3 s without a send the combo goes out once, as one event of 3 hits, on the main thread.
        AppHost.idleUntil(6000) { synchronized(events) { events.any { it == "chat 1 x1 3HIT" } } }
        // The chat callback fires once for the first send and once for the merged combo, and not
        // for hit 2.
        assertEquals(listOf("chat 1 x1 1HIT", "chat 1 x1 3HIT"), synchronized(events) { events.filter { it.startsWith("chat") } })
        assertEquals(0, offMain)
        // Three sends of 10 gold take the balance from 45 to 15.
        assertEquals(15, UserStore.getUserInfo()!!.wallet!!.goldCoins)
    }

    @Test
    fun backpackStockGoesDownAndEmptyEntriesLeave() {
        val root = backpackAfterOneGive()
        val list = root.findViewById<RecyclerView>(R.id.gift_recycler)
        val stock = { list.adapter!!.let { (it as com.renmerel.tiktik.page.detail.im.adapter.GiftAdapter).data.map { g -> "${g.giftId}:${g.count}" } } }
        // Gift 3 is down from 2 to 1 after the give in setup; gift 4 holds 1.
        assertEquals(listOf("3:1", "4:1"), stock())
        clickRow(list, 1)
        click(root, R.id.give_button)
        // Giving gift 4's last unit removes its entry instead of showing a count of 0.
        assertEquals(listOf("3:1"), stock())
        assertEquals(listOf("send 3 x1 1HIT", "send 4 x1 1HIT"), sent())
        // Backpack gives leave gold at 45.
        assertEquals(45, UserStore.getUserInfo()!!.wallet!!.goldCoins)
    }

    @Test
    fun backpackComboKeepsItsCounterAndMergesOnTheMainThread() {
        val root = backpackAfterOneGive()
        val list = root.findViewById<RecyclerView>(R.id.gift_recycler)
        clickRow(list, 0)
        // Tapping the gift of the live combo keeps the combo controls shown, and the next give
        // counts as hit 2.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.combo_group).visibility)
        click(root, R.id.give_button)
        assertEquals(listOf("send 3 x1 1HIT", "send 3 x1 2HIT"), sent())
        AppHost.idleUntil(6000) { synchronized(events) { events.any { it == "chat 3 x1 2HIT" } } }
        assertEquals(listOf("chat 3 x1 1HIT", "chat 3 x1 2HIT"), synchronized(events) { events.filter { it.startsWith("chat") } })
        assertEquals(0, offMain)
    }

    private fun onVoicePick(root: View, count: Int) {
        click(root, R.id.gift_count_layout)
        val picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        // The last row of COUNTS is chosen before typing. The typed count is then confirmed, and
        // the panel is idled so it takes the value.
        clickRow(picker.findViewById(R.id.rv_num), GiftPopupWindow.COUNTS.size - 1)
        picker.findViewById<TextView>(R.id.et_num).text = count.toString()
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        idle()
    }
}
