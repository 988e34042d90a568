package com.renmerel.tiktik.widget.placeholder

/**
 * What a page's placeholder shows.
 */
enum class PlaceHolderStatus {
    LOADING,
    FINISH,
    EMPTY
}
