/*
 * Checks that the microphone permission activity asks only for RECORD_AUDIO. Whatever the answer,
 * it must finish with RESULT_OK and report the answer as a boolean under "granted" in a
 * serializable map extra.
 */
package com.renmerel.tiktik.page.dialog

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MicrophonePermissionDialogActivityTest {

    private fun answer(granted: Boolean): Any? {
        val activity = Robolectric.buildActivity(MicrophonePermissionDialogActivity::class.java).setup().get()
        // Idles so that any request posted during setup reaches the shadow.
        ShadowLooper.idleMainLooper()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The answer is passed straight to onRequestPermissionsResult with the shadow's own
        // request code, as the system would after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        assertEquals(true, activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return (shadowOf(activity).resultIntent.getSerializableExtra("ActivityResult") as Map<*, *>)["granted"]
    }

    @Test
    fun grantedAnswer() = assertEquals(true, answer(true))

    @Test
    fun deniedAnswer() = assertEquals(false, answer(false))
}
