/*
 * Fetches a remote JSON alert config and shows an image dialog for each alert matching the app
 * language. A file-level flag guards against overlapping fetches. It is set before the request and
 * reset to false on a null or empty body, a parse failure, no matching alert, any exception, or
 * when a shown dialog is dismissed.
 */
package com.renmerel.tiktik.widget

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renmerel.tiktik.api.ApiClient2
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.models.AlertConfig
import com.renmerel.tiktik.util.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Shared by every call in the process; it stays true while a fetch is running or a dialog is open.
 */
private var isAlertShown = false

fun setShown(shown: Boolean) {
    isAlertShown = shown
}

fun showMaintainAlert() {
    // The flag is set before launching, so repeat calls made while the request is still running
    // return here.
    if (isAlertShown) return
    isAlertShown = true

    Logger.log("showMaintainAlert")
    MainScope().launch {
        try {
            val responseBody = ApiClient2.getService()
                .fetchUrl("https://static.videoapp.example/config/app_config.json")

            if (responseBody == null) {
                setShown(false)
                return@launch
            }

            val bodyString = responseBody.string()
            val config = if (bodyString.isNotEmpty()) {
                try {
                    Gson().fromJson(bodyString, AlertConfig::class.java)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (config == null) {
                setShown(false)
                return@launch
            }

            var found = false
            // A null alert list counts as empty. There is no break, so every matching alert with
            // content opens its own dialog.
            for (alert in config.alerts.orEmpty()) {
                if (alert.language == AppConfig.language) {
                    val content = alert.content
                    if (!content.isNullOrEmpty()) {
                        found = true
                        ImageDialog(alert.content).apply {
                            // Dismissing clears the flag so a later call can fetch and show again.
                            setOnDismissListener { setShown(false) }
                        }.show()

                        setShown(true)
                    }
                }
            }

            if (!found) {
                setShown(false)
            }
        } catch (e: Exception) {
            // 忽略网络或解析异常
            setShown(false)
        }
    }
}
