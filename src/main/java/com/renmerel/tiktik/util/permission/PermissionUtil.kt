package com.renmerel.tiktik.util.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions the app asks for.
 */
object PermissionUtil {
    private const val STORAGE_REQUEST = 1001

    private fun storagePermission() =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    /** Whether the photos may be read; when not, the user is asked (the answer counts next time). */
    @JvmStatic
    fun hasStoragePermission(activity: Activity?): Boolean {
        activity ?: return false
        val permission = storagePermission()
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), STORAGE_REQUEST)
        return false
    }
}
