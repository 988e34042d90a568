/*
 * Renders one chat-room seat from a SeatStatus. setStatus records the status and any seat number
 * given, then launches a coroutine on the main dispatcher that rewrites the inflated child views
 * for that state. The avatar image is visible only for HOLD. Every other state hides it and shows
 * the icon text view with a caption. The seat number is kept between calls, and the four
 * mute-related states also resize a spacer inside the inner ConstraintLayout.
 */
package com.renmerel.tiktik.page.theater

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ChatRoomSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These are nullable because findViewById returns null when an id is absent from the layout;
     * every later use goes through ?., so a missing child is skipped instead of failing.
     */
    private var seatHead: ImageView? = null
    private var constraintLayout: ConstraintLayout? = null
    private var seatIcon: TextView? = null
    private var seatName: TextView? = null
    private var spaceView: View? = null

    /**
     * Callers can read this but can change it only through setStatus, which assigns it at once,
     * before the launched view update runs.
     */
    var status : SeatStatus = SeatStatus.EMPTY
        private set
    /**
     * A null seatNo leaves this unchanged, so the number persists: setStatus(EMPTY, seatNo = 3)
     * followed by setStatus(LOCK) still shows "3". If no number was ever given, EMPTY and LOCK
     * show blank text.
     */
    private var seatNumber: Int? = null

    init {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the layout's root becomes a child of this FrameLayout and the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(
            R.layout.view_chat_room_seat, this, true
        )

        seatHead = findViewById(R.id.seat_head)
        constraintLayout = findViewById(R.id.constraint_layout)
        seatIcon = findViewById(R.id.seat_icon)
        seatName = findViewById(R.id.seat_name)
        spaceView = findViewById(R.id.space)
    }

    /**
     * nickname and avatarUrl are read only by the HOLD branch; the other states ignore them.
     */
    fun setStatus(
        status: SeatStatus,
        nickname: String? = null,
        seatNo: Int? = null,
        avatarUrl: String? = null
    ) {
        this.status = status
        seatNo?.let { seatNumber = it }

        // The view changes are dispatched to the main thread rather than run inline, so status
        // already holds the new value before the views change. Launches queued on the main
        // dispatcher run in order, so the last call decides what is shown.
        MainScope().launch(Dispatchers.Main) {
            when (status) {
                SeatStatus.HOLD -> {
                    seatHead?.visibility = VISIBLE
                    // INVISIBLE rather than GONE keeps each view's space in the layout, so
                    // switching between avatar and icon does not move the other children.
                    seatIcon?.visibility = INVISIBLE
                    // The avatar address is avatarUrl with ImageUrls.avatar appended, so avatarUrl
                    // must be the prefix that the suffix completes.
                    seatHead?.let { ImageLoader.load(it, (avatarUrl ?: "") + ImageUrls.avatar) }
                    seatName?.text = nickname
                }

                SeatStatus.EMPTY -> {
                    seatHead?.visibility = INVISIBLE
                    seatIcon?.visibility = VISIBLE
                    seatIcon?.text = "\ue6d4"
                    seatIcon?.setTextColor(resources.getColor(R.color.long_text_color))
                    seatName?.text = seatNumber?.toString() ?: ""
                }

                SeatStatus.LOCK -> {
                    seatHead?.visibility = INVISIBLE
                    seatIcon?.visibility = VISIBLE
                    seatIcon?.text = "\ue651"
                    seatIcon?.setTextColor(resources.getColor(R.color.seat_lock_color))
                    seatName?.text = seatNumber?.toString() ?: ""
                }

                SeatStatus.MUTE -> {
                    seatHead?.visibility = INVISIBLE
                    seatIcon?.visibility = VISIBLE
                    seatIcon?.text = "\ue644"
                    seatIcon?.setTextColor(resources.getColor(R.color.white))
                    // MUTE and MUTE_CHECK differ only in icon color and the selected flag; NO_MIC
                    // and NO_MIC_CHECK follow the same pattern.
                    seatIcon?.isSelected = false
                    seatName?.setText(R.string.deafen)
                    // No branch sets textSize back, so the 14f size set here stays in effect after
                    // a later switch to HOLD, EMPTY or LOCK.
                    seatName?.textSize = 14f

                    // Limit the spacer's height
                    val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
                    // clone copies the current constraints of the layout's children, so only the
                    // spacer's height rules change when the set is applied.
                    constraintSet.clone(constraintLayout)
                    var heightPercent: Float = 0.375f
                    // The spacer's height becomes 37.5% of the parent's height; for example, a 64
                    // px parent gives 24 px.
                    constraintSet.constrainPercentHeight(
                        R.id.space, heightPercent)
                    var maxHeight = ViewUtils.dp2px(24f).roundToInt()
                    // This caps the percentage: at a density of 2 the cap is 48 px, so a 160 px
                    // parent gives 48 px instead of 60 px.
                    constraintSet.constrainMaxHeight(R.id.space, maxHeight)
                    // applyTo writes the cloned constraints back with the new spacer limits. The
                    // limits stay in place after later state changes, because no other branch
                    // resets them.
                    constraintSet.applyTo(constraintLayout)
                }

                SeatStatus.MUTE_CHECK -> {
                    seatHead?.visibility = INVISIBLE
                    seatIcon?.visibility = VISIBLE
                    seatIcon?.text = "\ue644"
                    seatIcon?.setTextColor(resources.getColor(R.color.main_text_color))
                    seatIcon?.isSelected = true
                    seatName?.setText(R.string.deafen)
                    seatName?.textSize = 14f

                    // Limit the spacer's height
                    val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
                    constraintSet.clone(constraintLayout)
                    var heightPercent: Float = 0.375f
                    constraintSet.constrainPercentHeight(
                        R.id.space,
                        heightPercent
                    )
                    var maxHeight = ViewUtils.dp2px(24f).roundToInt()
                    constraintSet.constrainMaxHeight(R.id.space, maxHeight)
                    constraintSet.applyTo(constraintLayout)
                }

                // The no-mic pair uses the mute caption with its own icon text, and otherwise
                // mirrors the MUTE branches, including the same spacer limits.
                SeatStatus.NO_MIC -> {
                    seatHead?.visibility = INVISIBLE
                    seatIcon?.visibility = VISIBLE
                    seatIcon?.text = "\ue6e4"
                    seatIcon?.setTextColor(resources.getColor(R.color.white))
                    seatIcon?.isSelected = false
                    seatName?.setText(R.string.mute)
                    seatName?.textSize = 14f

                    // Limit the spacer's height
                    val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
                    constraintSet.clone(constraintLayout)
                    var heightPercent: Float = 0.375f
                    constraintSet.constrainPercentHeight(
                        R.id.space,
                        heightPercent
                    )
                    var maxHeight = ViewUtils.dp2px(24f).roundToInt()
                    constraintSet.constrainMaxHeight(R.id.space, maxHeight)
                    constraintSet.applyTo(constraintLayout)
                }

                SeatStatus.NO_MIC_CHECK -> {
                    seatHead?.visibility = INVISIBLE
                    seatIcon?.visibility = VISIBLE
                    seatIcon?.text = "\ue6e4"
                    seatIcon?.setTextColor(resources.getColor(R.color.main_text_color))
                    seatIcon?.isSelected = true
                    seatName?.setText(R.string.mute)
                    seatName?.textSize = 14f

                    // Limit the spacer's height
                    val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
                    constraintSet.clone(constraintLayout)
                    var heightPercent: Float = 0.375f
                    constraintSet.constrainPercentHeight(
                        R.id.space,
                        heightPercent
                    )
                    var maxHeight = ViewUtils.dp2px(24f).roundToInt()
                    constraintSet.constrainMaxHeight(R.id.space, maxHeight)
                    constraintSet.applyTo(constraintLayout)
                }
            }
        }
    }
}
