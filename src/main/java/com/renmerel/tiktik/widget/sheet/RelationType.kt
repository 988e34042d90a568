package com.renmerel.tiktik.widget.sheet

/**
 * How the signed-in user and another user follow each other (the profile sheet's follow button).
 */
enum class RelationType {
    /** Neither follows. */
    FOLLOW,

    /** The user follows the other. */
    FOLLOWING,

    /** The other follows the user, not back. */
    FOLLOWBACK,

    /** Both follow each other. */
    MUTUAL
}
