package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.MutableLiveData
import com.renmerel.tiktik.api.request.FollowRequest
import com.renmerel.tiktik.api.request.ForbidVoiceRequest
import com.renmerel.tiktik.api.request.PermitMicRequest
import com.renmerel.tiktik.api.request.SeatOperationRequest
import com.renmerel.tiktik.api.request.SeatOperationType
import com.renmerel.tiktik.api.request.SwitchRoomRequest
import com.renmerel.tiktik.api.request.UserMicSwitch
import com.renmerel.tiktik.api.request.UserMicUp
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.models.room.AudioRoom
import com.renmerel.tiktik.models.room.AudioRoomIntimacy
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class AudioChatRoomViewModel : BaseViewModel() {

    val roomData = MutableLiveData<AudioRoom>()
    val intimacyData = MutableLiveData<AudioRoomIntimacy>()

    fun seatOperation(roomId: String?, seatNo: Int, type: SeatOperationType, success: (() -> Unit)? = null) {
        // The request carries type.ordinal, so reordering SeatOperationType constants changes the
        // value sent. As in the other launchers here, the callback runs only when the request
        // fails.
        launchWithErrorHandler(
            block = {
                seatOperate(SeatOperationRequest(roomId, seatNo, type.ordinal))
            },
            onError = {
                success?.invoke()
            }
        )
    }

    fun switchAudioRoom(roomId: String?, isPreview: Boolean? = false, success: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                switchRoom(SwitchRoomRequest(roomId, isPreview))
            },
            onError = {
                success?.invoke()
            }
        )
    }

    fun forbidUserOnMic(roomId: String?, targetUid: Int?, success: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                forbidVoice(ForbidVoiceRequest(roomId, targetUid))
                ToastUtil2.show(ViewUtils.getString(R.string.forbid_voice_success), true)
            },
            onError = {
                if (success != null) {
                    // The failure toast appears only when a callback was passed; without one the
                    // failure gives no feedback.
                    ToastUtil2.show(ViewUtils.getString(R.string.forbid_voice_fail), true)
                    success.invoke()
                }
            })
    }

    fun permitUserOnMic(roomId: String?, targetUid: Int?, success: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                permitVoice(PermitMicRequest(roomId, targetUid))
                ToastUtil2.show(ViewUtils.getString(R.string.cancel_forbid_voice_success), true)
            },
            onError = {
                if (success != null) {
                    ToastUtil2.show(ViewUtils.getString(R.string.cancel_forbid_voice_fail), true)
                    success.invoke()
                }
            })
    }

    fun getIntimacy(roomId: String?, success: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                val audioRoomIntimacy = getRoomIntimacy(roomId)
                if (audioRoomIntimacy == null) {
                    // A null intimacy result is treated like a failed request: the callback runs
                    // and intimacyData keeps its previous value.
                    success?.invoke()
                } else {
                    intimacyData.postValue(audioRoomIntimacy)
                }
            },
            onError = {
                success?.invoke()
            })
    }

    fun getAudioRoomSeats(roomId: String?, success: (() -> Unit)?) {
        launchWithErrorHandler(
            block = {
                val audioRoom = getAudioRoom(roomId)
                if (audioRoom?.seats == null) {
                    // A room whose seats are null is never posted, so roomData observers always
                    // receive non-null seats.
                    success?.invoke()
                } else {
                    roomData.postValue(audioRoom)
                }
            }, onError = {
                success?.invoke()
            })
    }

    fun relationFollow(followUid: Int, isFollow: Boolean, success: (() -> Unit)? = null) {
        // isFollow true sends 0 and false sends 1, so the flag maps inversely onto the request
        // value.
        launchWithErrorHandler(
            block = {
                followUser(FollowRequest(followUid, if (isFollow) 0 else 1))
            },
            onError = {
                success?.invoke()
            })
    }

    fun micDown(roomId: String?, seatNo: Int, targetUid: Int, success: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                userMicDown(UserMicUp(roomId, seatNo, targetUid))
            },
            onError = {
                success?.invoke()
            })
    }

    suspend fun refreshToken(userId: String?): String? {
        return execute {
            getRoomToken(userId)
        }
    }

    suspend fun micUp(roomId: String?, seatNo: Int, targetUid: Int, isSwitch: Boolean, success: (() -> Unit)?): Int? {
        // Returns the endpoint's value on success, or null after running the callback on failure;
        // isSwitch picks switchMicUp over userMicUp.
        return executeWithFallback(
            block = {
                if (isSwitch) {
                    switchMicUp(UserMicUp(roomId, seatNo, targetUid))
                } else {
                    userMicUp(UserMicUp(roomId, seatNo, targetUid))
                }
            },
            onError = {
                success?.invoke()
                null
            }
        )
    }

    suspend fun micSwitch(roomId: String?, seatNo: Int, targetSeatNo: Int, targetUid: Int, success: (() -> Unit)?): Boolean {
        // True only when userMicSwitch completes; false after running the callback on failure.
        return executeWithFallback(
            block = {
                userMicSwitch(UserMicSwitch(roomId, seatNo, targetSeatNo, targetUid))
                true
            },
            onError = {
                success?.invoke()
                false
            }
        )
    }
}
