/*
 * Collects app-wide settings: fixed constants, a build-flavor check, user-agent strings built from
 * BuildConfig values, and feature flags read from boolean resources. The resource-backed members
 * fetch the context from MobiFitnessApplication.getInstance() on every call and store nothing.
 * They therefore need that instance to give a usable context whenever they are called.
 */
package com.elsanor.mobifitnessdemo.application

import android.content.Context
import android.os.Build
import com.elsanor.mobifitnessdemo.BuildConfig
import com.elsanor.mobifitnessdemo.R

object Config {

    // versions
    fun hasM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    @JvmStatic
    fun hasLollipop() = true

    val DEBUG = false
    const val LOGS_ENABLED = false

    // platform
    const val PLATFORM_URL = "http://mobifitness.ru"
    /**
     * The store flavor is compared without regard to case, so "Huawei" or "HUAWEI" also match.
     */
    fun isHuaweiDevice() = BuildConfig.FLAVOR_store.equals("huawei", ignoreCase = true)

    // user agent
    private val context: Context get() = MobiFitnessApplication.getInstance()

    /**
     * The form is filled by String.format with version name, application id and dev build name, in
     * that order, so its placeholders must take three values in that order.
     */
    fun getUserAgent(): String = context
            .getString(R.string.user_agent_form)
            .format(BuildConfig.VERSION_NAME, BuildConfig.APPLICATION_ID, BuildConfig.DEV_BUILD_NAME)

    /**
     * Here the arguments go through getString, so the panel form must take five values: flavor,
     * version name, version code, build type and dev build name.
     */
    fun getUserAgentForTestPanel(): String = context
            .getString(R.string.user_agent_form_for_panel,
                    BuildConfig.FLAVOR,
                    BuildConfig.VERSION_NAME,
                    BuildConfig.VERSION_CODE,
                    BuildConfig.BUILD_TYPE,
                    BuildConfig.DEV_BUILD_NAME)

    /**
     * This is a getter, not a stored value, so the resource is read again on each access.
     */
    val isCardSuspensionEnabled get() = context.resources.getBoolean(R.bool.isCardSuspensionEnabled)

    fun hasLargeNotificationIcon() = context.resources.getBoolean(R.bool.has_large_notification_icon)

    fun updateUserScheduleFrequently() = context.resources.getBoolean(R.bool.update_user_schedule_frequently)

    // Home Screen
    fun hasHomeScreenLoyaltyIntro() = context.resources.getBoolean(R.bool.isMainScreenLoyaltyIntroNeeded)

    // Splash Screen
    fun showLogoOnSplash() = context.resources.getBoolean(R.bool.isSplashLogoShown)

    // Profile screen
    val isSecurityEnabled get() = context.resources.getBoolean(R.bool.isSecuritySettingsInProfileEnabled)
    val isAddFavouritesEnabled get() = context.resources.getBoolean(R.bool.isAddFavouritesEnabled)
    val isProfileEditEnabled get() = context.resources.getBoolean(R.bool.isProfileEditEnabled)

    const val DEFAULT_PAGE_SIZE = 20

    const val MAP_DEFAULT_ZOOM_LEVEL = 15f

    const val TRAINER_NEWS_IMAGE_PROPORTION = 0.75f

    const val NOTIFICATION_CHANNEL_GENERAL_ID = "general_channel"

    /**
     * Each job has its own integer identifier, and no two of these values are the same.
     */
    const val JOB_SCHEDULE = 1
    const val JOB_FCM_TOKEN = 2
    const val JOB_POINTS = 3
}
