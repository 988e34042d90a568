package com.renmerel.tiktik.models

/** The pop-up config (MaintainAlertManager): one image pop-up per language. */
data class AlertConfig(val alerts: List<Alert>? = null) {
    data class Alert(val language: String? = null, val content: String? = null)
}
