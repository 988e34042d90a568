/*
 * Renders the button for taking or leaving a seat from a TakeSeatStatus. setStatus stores the
 * value, then launches a main-dispatcher coroutine that sets the icon text, background drawable,
 * icon color and caption for that state. HOLD shows the leave caption, EMPTY the take-seat caption
 * on its own background, and FORBIDDEN the banned caption in the lock color.
 */
package com.renmerel.tiktik.page.theater

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ChatRoomTakeSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var seatIcon: TextView? = null
    private var seatName: TextView? = null

    /**
     * This setter is public, so assigning it directly changes the value without touching the
     * views; only setStatus redraws them.
     */
    var takeSeatStatus : TakeSeatStatus = TakeSeatStatus.EMPTY

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(
            R.layout.view_chat_room_take_seat, this, true
        )

        seatIcon = findViewById(R.id.seat_icon)
        seatName = findViewById(R.id.seat_name)
    }

    fun setStatus(status: TakeSeatStatus) {
        takeSeatStatus = status

        // Each branch sets text, background, color and caption, so the appearance depends only on
        // the latest status and not on earlier calls.
        MainScope().launch(Dispatchers.Main) {
            when (status) {
                TakeSeatStatus.HOLD -> {
                    seatIcon?.text = "\ue6d1"
                    seatIcon?.setBackgroundResource(R.drawable.shape_chat_room_seat_bg)
                    seatIcon?.setTextColor(ViewUtils.getColor(R.color.white))
                    seatName?.setText(R.string.leave)
                }
                TakeSeatStatus.EMPTY -> {
                    seatIcon?.text = "\ue6d2"
                    seatIcon?.setBackgroundResource(R.drawable.shape_chat_room_take_seat_bg)
                    seatIcon?.setTextColor(ViewUtils.getColor(R.color.white))
                    seatName?.setText(R.string.take_seat)
                }
                TakeSeatStatus.FORBIDDEN -> {
                    seatIcon?.text = "\ue6d3"
                    seatIcon?.setBackgroundResource(R.drawable.shape_chat_room_seat_bg)
                    seatIcon?.setTextColor(ViewUtils.getColor(R.color.seat_lock_color))
                    seatName?.setText(R.string.banned)
                }
            }
        }
    }
}
