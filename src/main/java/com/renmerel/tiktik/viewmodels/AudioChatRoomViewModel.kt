/*
 * Drives actions and data loading for an audio chat room screen. Each method builds a request
 * object, runs it through a BaseViewModel helper, and passes failures to an optional onFailure
 * callback. Methods that only act use launchWithErrorHandler and return nothing. The room and
 * intimacy loaders publish their results through roomData and intimacyData with postValue.
 * refreshToken, micUp and micSwitch are suspend functions that return their result straight to the
 * caller.
 */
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

    /**
     * Set only by getAudioRoomSeats, and only with a room whose seats list is non-null.
     */
    val roomData = MutableLiveData<AudioRoom>()
    val intimacyData = MutableLiveData<AudioRoomIntimacy>()

    /**
     * The operation is sent as the enum's ordinal, so reordering SeatOperationType constants
     * changes which number each operation sends.
     */
    fun seatOperation(roomId: String?, seatNo: Int, type: SeatOperationType, onFailure: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                seatOperate(SeatOperationRequest(roomId, seatNo, type.ordinal))
            },
            onError = {
                onFailure?.invoke()
            }
        )
    }

    fun switchAudioRoom(roomId: String?, open: Boolean? = false, onFailure: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                switchRoom(SwitchRoomRequest(roomId, open))
            },
            onError = {
                onFailure?.invoke()
            }
        )
    }

    fun forbidUserOnMic(roomId: String?, targetUid: Int?, onFailure: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                forbidVoice(ForbidVoiceRequest(roomId, targetUid))
                ToastUtil2.show(ViewUtils.getString(R.string.forbid_voice_success), true)
            },
            onError = {
                if (onFailure != null) {
                    // The failure toast appears only when a callback is given, so a call without
                    // onFailure fails silently.
                    ToastUtil2.show(ViewUtils.getString(R.string.forbid_voice_fail), true)
                    // onFailure is non-null inside this branch, so a plain invoke is enough.
                    onFailure.invoke()
                }
            })
    }

    /**
     * Mirrors forbidUserOnMic. The success toast runs only after permitVoice returns without
     * throwing.
     */
    fun permitUserOnMic(roomId: String?, targetUid: Int?, onFailure: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                permitVoice(PermitMicRequest(roomId, targetUid))
                ToastUtil2.show(ViewUtils.getString(R.string.cancel_forbid_voice_success), true)
            },
            onError = {
                if (onFailure != null) {
                    ToastUtil2.show(ViewUtils.getString(R.string.cancel_forbid_voice_fail), true)
                    onFailure.invoke()
                }
            })
    }

    fun getIntimacy(roomId: String?, onFailure: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                val audioRoomIntimacy = getRoomIntimacy(roomId)
                if (audioRoomIntimacy == null) {
                    // A null result counts as a failure, even though nothing was thrown, so
                    // callers get one failure path either way.
                    onFailure?.invoke()
                } else {
                    // postValue is used, so this works even when the block does not run on the
                    // main thread.
                    intimacyData.postValue(audioRoomIntimacy)
                }
            },
            onError = {
                onFailure?.invoke()
            })
    }

    fun getAudioRoomSeats(roomId: String?, onFailure: (() -> Unit)?) {
        launchWithErrorHandler(
            block = {
                val audioRoom = getAudioRoom(roomId)
                if (audioRoom?.seats == null) {
                    onFailure?.invoke()
                } else {
                    roomData.postValue(audioRoom)
                }
            }, onError = {
                onFailure?.invoke()
            })
    }

    fun relationFollow(followUid: Int, isFollow: Boolean, onFailure: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                followUser(FollowRequest(followUid, if (isFollow) 0 else 1))
            },
            onError = {
                onFailure?.invoke()
            })
    }

    fun micDown(roomId: String?, seatNo: Int, targetUid: Int, onFailure: (() -> Unit)? = null) {
        launchWithErrorHandler(
            block = {
                userMicDown(UserMicUp(roomId, seatNo, targetUid))
            },
            onError = {
                onFailure?.invoke()
            })
    }

    /**
     * Returns whatever execute yields for getRoomToken, so it has no separate failure callback.
     */
    suspend fun refreshToken(userId: String?): String? {
        return execute {
            getRoomToken(userId)
        }
    }

    /**
     * Returns the block's result, or null after onFailure runs on error. isSwitch chooses
     * switchMicUp over userMicUp with an identical request.
     */
    suspend fun micUp(roomId: String?, seatNo: Int, targetUid: Int, isSwitch: Boolean, onFailure: (() -> Unit)?): Int? {
        return executeWithFallback(
            block = {
                if (isSwitch) {
                    switchMicUp(UserMicUp(roomId, seatNo, targetUid))
                } else {
                    userMicUp(UserMicUp(roomId, seatNo, targetUid))
                }
            },
            onError = {
                onFailure?.invoke()
                null
            }
        )
    }

    /**
     * True means userMicSwitch completed. False means the error path ran and onFailure was called.
     */
    suspend fun micSwitch(roomId: String?, seatNo: Int, targetSeatNo: Int, targetUid: Int, onFailure: (() -> Unit)?): Boolean {
        return executeWithFallback(
            block = {
                userMicSwitch(UserMicSwitch(roomId, seatNo, targetSeatNo, targetUid))
                true
            },
            onError = {
                onFailure?.invoke()
                false
            }
        )
    }
}
