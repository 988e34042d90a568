package com.renmerel.tiktik.page.theater

/**
 * The voice panel tells the room screen whether the player may stay full screen.
 */
interface OnFragmentInteractionListener {
    fun onFragmentInteraction(isVoiced: Boolean)
}
