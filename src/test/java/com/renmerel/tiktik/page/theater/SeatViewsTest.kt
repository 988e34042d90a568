/*
 * Checks the voice panel's seat, toggle and take-seat views by inflating the panel binding into a
 * bare FragmentActivity and calling each view's setStatus directly, with no room, server or view
 * model behind them. Each test sets some statuses, runs the main looper so any updates the views
 * post are applied, then reads back the seat_name label, the seat_head visibility or the status
 * property.
 */
package com.renmerel.tiktik.page.theater

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.AudioChatRoomBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The voice panel's layout: eight seats, the speaker and mic toggles and the take-seat button show
 * what their status says.
 */
@RunWith(RobolectricTestRunner::class)
class SeatViewsTest {
    /**
     * Builds and sets up a plain FragmentActivity and makes the inflated panel its content view,
     * so the seat views are attached to a window as in the app; each test gets its own activity
     * and binding.
     */
    private fun panel(): AudioChatRoomBinding {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val binding = AudioChatRoomBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        return binding
    }

    /**
     * Both helpers use !! on the child lookup, so a layout without seat_name or seat_head fails
     * with a null pointer rather than an assertion message.
     */
    private fun label(seat: View) = seat.findViewById<TextView>(R.id.seat_name)!!.text.toString()
    private fun head(seat: View) = seat.findViewById<View>(R.id.seat_head)!!.visibility

    @Test
    fun seatsShowTheirNumberOrTheirUser() {
        val binding = panel()
        // An empty seat and a locked seat both show their seat number (3 and 5), while a held seat
        // shows its user's name and head.
        binding.seat3.setStatus(SeatStatus.EMPTY, null, 3)
        binding.seat5.setStatus(SeatStatus.LOCK, seatNo = 5)
        binding.seat6.setStatus(SeatStatus.HOLD, "Leo", 6)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3", label(binding.seat3))
        assertEquals("5", label(binding.seat5))
        assertEquals(SeatStatus.LOCK, binding.seat5.status)
        assertEquals("Leo", label(binding.seat6))
        assertEquals(View.VISIBLE, head(binding.seat6))
        // Calling setStatus with only the status, after the seat held Leo, hides the head as
        // INVISIBLE, not GONE.
        binding.seat6.setStatus(SeatStatus.EMPTY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, head(binding.seat6))
    }

    @Test
    fun togglesAndTakeSeatButton() {
        val binding = panel()
        // MUTE_CHECK on the mute view reads Deafen and NO_MIC on closeSound reads Mute, so the
        // label follows the view and status pair, not the binding's name.
        binding.mute.setStatus(SeatStatus.MUTE_CHECK)
        binding.closeSound.setStatus(SeatStatus.NO_MIC)
        binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Deafen", label(binding.mute))
        assertEquals("Mute", label(binding.closeSound))
        assertEquals("Take a seat", label(binding.takeSeat))
        binding.takeSeat.setStatus(TakeSeatStatus.HOLD)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Leave", label(binding.takeSeat))
        // FORBIDDEN is checked both through the takeSeatStatus property and through the Banned
        // label.
        binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TakeSeatStatus.FORBIDDEN, binding.takeSeat.takeSeatStatus)
        assertEquals("Banned", label(binding.takeSeat))
    }
}
