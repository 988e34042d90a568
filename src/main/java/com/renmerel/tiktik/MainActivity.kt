package com.renmerel.tiktik

import android.app.Activity
import android.os.Bundle
import com.renmerel.tiktik.routes.AppRouter

/**
 * The launcher: opens the native route in its intent ("route" extra or data, e.g.
 * "/charge?type=0") and finishes, as the Flutter host does in the full app.
 */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val route = intent.getStringExtra("route") ?: intent.dataString
        if (route != null) AppRouter.open(this, route)
        finish()
    }
}
