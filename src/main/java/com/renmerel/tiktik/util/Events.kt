package com.renmerel.tiktik.util

/** Billing reported an error code for a charge. */
class ChargeErrorEvent(val code: Int)

/** A charge was verified and consumed; [isSuccess] carries the first-charge flag the dialog shows. */
class PayResultEvent(val isSuccess: Boolean)

/** The user cancelled the charge. */
class PurchaseCancelEvent

/** The charge is pending. */
class PurchaseStateEvent

/** Leave the watch-together room (posted by pages outside the room). */
class ExitRoomEvent

/** Bring the minimized watch-together room back to the front. */
class MoveToFrontEvent

/** The room owner forbids ([muted] true) or permits a member's voice on the mic seats. */
class VoiceMuteEvent(val muted: Boolean, val userId: Int?)

/** A download task was added, changed or dropped. */
class DownloadUpdateEvent

/** The user added a title to the favourites. */
class FavoriteChangedEvent
