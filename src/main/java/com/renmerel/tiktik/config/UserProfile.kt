package com.renmerel.tiktik.config

/**
 * The signed-in user's profile as the Flutter side hands it over.
 */
class UserProfile
