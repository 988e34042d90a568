package com.renmerel.tiktik.page.dialog

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.databinding.ActivityMicrophonePermissionDialogBinding

/**
 * Asks for the microphone and finishes with the answer: result OK with "ActivityResult" =
 * {"granted": true|false}.
 */
class MicrophonePermissionDialogActivity : BaseActivity<ActivityMicrophonePermissionDialogBinding>() {

    private val request = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        setResult(RESULT_OK, Intent().putExtra("ActivityResult", hashMapOf("granted" to granted)))
        finish()
    }

    override fun inflateBinding() = ActivityMicrophonePermissionDialogBinding.inflate(layoutInflater)

    override fun getPageName() = "microphonePermission"

    override suspend fun initData(savedInstanceState: Bundle?) {
        request.launch(Manifest.permission.RECORD_AUDIO)
    }
}
