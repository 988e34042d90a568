package com.renmerel.tiktik.page.theater

/**
 * The voice panel tells the room whether it is showing as the voice room ([isVoiced]).
 */
interface OnFragmentInteractionListener {
    fun onFragmentInteraction(isVoiced: Boolean)
}
