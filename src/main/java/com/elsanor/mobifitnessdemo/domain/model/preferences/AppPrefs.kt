/*
 * Stores app-level settings in the app preferences file: the API base URL, the unread notification
 * count and the rate-me dialog state. It also reports the screen height from resources. Writes use
 * apply, so later reads see them at once.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

import android.content.Context
import com.elsanor.mobifitnessdemo.application.Config
import java.util.concurrent.TimeUnit

class AppPrefs(private val context: Context) {

    companion object {
        private const val API_URL = "api_url"
        private const val RATE_ME_DISMISSED = "rate_me_dismissed"
        private const val RATE_ME_SHOW_AFTER = "rate_me_show_after"
        private const val UNREAD_NOTIFICATIONS = "unread_notifications"
        private val RATE_ME_LATER_MS = TimeUnit.DAYS.toMillis(3)
    }

    private val prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    var apiUrl: String
        get() = prefs.getString(API_URL, null) ?: Config.PLATFORM_URL
        set(value) = prefs.edit().putString(API_URL, value).apply()

    var unreadNotificationCount: Int
        get() = prefs.getInt(UNREAD_NOTIFICATIONS, 0)
        set(value) = prefs.edit().putInt(UNREAD_NOTIFICATIONS, value).apply()

    fun getScreenHeight() = context.resources.displayMetrics.heightPixels

    /**
     * True only when the dialog was not dismissed for good and the stored show-after time has
     * passed. The default of 0 means right away.
     */
    fun canShowRateMeDialog() = !prefs.getBoolean(RATE_ME_DISMISSED, false) &&
            System.currentTimeMillis() >= prefs.getLong(RATE_ME_SHOW_AFTER, 0)

    fun dismissRateMeDialogForever() = prefs.edit().putBoolean(RATE_ME_DISMISSED, true).apply()

    /**
     * true pushes the next showing three days out, for example now plus 259,200,000 ms. false
     * resets the time to 0, so the dialog may show at once.
     */
    fun updateRateMeDialogShowLater(later: Boolean) = prefs.edit()
            .putLong(RATE_ME_SHOW_AFTER, if (later) System.currentTimeMillis() + RATE_ME_LATER_MS else 0).apply()
}
