package com.renmerel.tiktik.util.log

/**
 * Where a logged click happened.
 */
enum class ClickEventSource {
    detail,
    dramaDetail,
    together
}
