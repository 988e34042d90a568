/*
 * Holds process-wide app settings in one singleton, most of them backed by the preferences store
 * under keys prefixed "flutter.np_". Some properties read the store only on their first get and
 * use "unknown" or null as the not-yet-loaded marker. Others reread the store on every get, so
 * assigning them does not change what later reads return. Custom setters write through to the
 * store. resetDailyAdCount compares the stored last launch day with launchDays and zeroes
 * todayAdCount when they differ.
 */
package com.renmerel.tiktik.config

import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.plugin.PluginManager
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.StorageUtils
import java.util.Locale
import java.util.TimeZone

object AppConfig {
    val deviceId: String by lazy {
        // Read once on first use; the !! throws if StorageUtils returns null.
        StorageUtils.deviceId()!!
    }
    var environment: String? = "prd"
    var language = Locale.getDefault().language
    val timeZone: String by lazy { TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) }

    var playerDefinition: String? = "unknown"
        get() {
            // "unknown" marks a value not yet loaded, so the store is read at most until a real
            // value arrives.
            if (field == "unknown") {
                field = GrootApplication.appServices.prefs().getString("flutter.np_GrootPlayerDefinition")
            }
            return field
        }
        set(value) {
            field = value
            GrootApplication.appServices.prefs().putString("flutter.np_GrootPlayerDefinition", value ?: "unknown")
        }

    var subtitleLang: String? = "unknown"
        get() {
            if (field == "unknown") {
                field = GrootApplication.appServices.prefs().getString("flutter.np_subtitleLang")
            }
            return field
        }

    var timeOffset: Long = 0
    /**
     * With a timeOffset of 2000, this is the local clock plus two seconds.
     */
    val serverTime: Long get() = timeOffset + System.currentTimeMillis()
    var appId: String? = null
    var sessionKey: String = ""
    var countryCode: String? = null
        get() {
            // A null stored value leaves the field null, so the store is read again on the next
            // get.
            if (field == null) {
                field = GrootApplication.appServices.prefs().getString("flutter.np_countryCode", null)
            }
            return field
        }

    var mcc: String? = null
        get() {
            if (field == null) {
                field = GrootApplication.appServices.prefs().getString("flutter.np_mcc", null)
            }
            return field
        }

    var userProfile: UserProfile? = null

    var isPremiumUser = false

    var auditState = true
        get() {
            // Every read reloads from the store, with a default of true.
            field = GrootApplication.appServices.prefs().getBoolean("flutter.np_auditState", true)
            return field
        }
    var theaterGuideShown: Boolean = false
        get() {
            field = GrootApplication.appServices.prefs().getBoolean("flutter.np_theaterGuide", false)
            return field
        }
        set(value) {
            field = value
            GrootApplication.appServices.prefs().putBoolean("flutter.np_theaterGuide", value)
        }
    var canDownloadOnMobileNetwork: Boolean? = null
        get() {
            field = GrootApplication.appServices.prefs().getBoolean("flutter.np_canDownloadOnMobileNetwork", false)
            return field
        }

    var restricted: Boolean? = null
        get() {
            // The value is computed on the first get from PluginManager.getInstance() and kept
            // after that.
            if (field == null) {
                PluginManager.getInstance().let {
                    field = it.isBlocked() || it.isAuditFailed()
                }
            }
            return field
        }
        private set

    var launchCount: Long = 0L
        get() {
            field = GrootApplication.appServices.prefs().getLong("flutter.np_launchCount", 0L)
            return field
        }
        private set

    var retryCount: Int = 0

    // Days since the first launch, the first day counting as 1
    var launchDays: Int = 0
        get() {
            val firstLaunchTime = GrootApplication.appServices.prefs().getLong("flutter.np_firstLaunchTime", System.currentTimeMillis())
            // If the first launch was 36 hours ago, 1.5 days truncates to 1, plus 1 gives 2. With
            // no stored time, the default is now, which gives 1.
            val launchDays = ((System.currentTimeMillis() - firstLaunchTime) / 1000.0 / 60 / 60 / 24).toInt() + 1
            Logger.log("tradplus--getLaunchDays--${launchDays}")
            return launchDays
        }

    var adLimit: Int? = null

    fun resetDailyAdCount() {
        val launchDays = launchDays
        // With no stored day, the -1 default differs from any launch day of 1 or more, so the
        // count is reset and the day is saved.
        val newAdDay = GrootApplication.appServices.prefs().getInt("flutter.np_lastLaunchDay", -1) != launchDays
        Logger.log("tradplus--newAdDay--${newAdDay}")
        if (newAdDay) {
            GrootApplication.appServices.prefs().putInt("flutter.np_lastLaunchDay", launchDays)
            todayAdCount = 0
        }
    }

    var todayAdCount: Int? = null
        get() {
            // Loaded from the store once, then kept in memory.
            if (field == null) {
                field = GrootApplication.appServices.prefs().getInt("flutter.np_toDayAdCount", 0)
            }
            Logger.log("tradplus--todayAdCount--$field")
            return field
        }
        set(value) {
            // A null value is stored as 0, while the field becomes null, so the next get reloads 0
            // from the store.
            GrootApplication.appServices.prefs().putInt("flutter.np_toDayAdCount", value ?: 0)
            field = value
        }

    var googlePlayReviewShowed = false
        get() {
            field = GrootApplication.appServices.prefs().getBoolean("flutter.np_googlePlayReviewShowed", false)
            return field
        }
        set(value) {
            field = value
            GrootApplication.appServices.prefs().putBoolean("flutter.np_googlePlayReviewShowed", value)
        }

    /** The app passed the store audit ("np_auditState"); watch-together shows only before that. */
    val isAuditPassed: Boolean get() = auditState
}
