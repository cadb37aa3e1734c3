/*
 * Keeps the franchise JSON from the start-up load as one string. From it, the class derives
 * feedback topics, navigation items, design styles and the colour palette. Every getter re-parses
 * the stored string, so values follow the latest save, and before any save the empty object yields
 * the defaults.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

import android.content.Context
import android.graphics.Color
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopics
import com.elsanor.mobifitnessdemo.api.objects
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import org.json.JSONObject

class FranchisePrefs(context: Context) {

    class Palette(val primary: Int, val icon: Int)

    private val prefs = context.getSharedPreferences("franchise", Context.MODE_PRIVATE)
    private val json get() = JSONObject(prefs.getString("franchise", null) ?: "{}")

    fun save(franchise: JSONObject) = prefs.edit().putString("franchise", franchise.toString()).apply()

    val feedbackTopics
        get() = FeedbackTopics(json.optJSONArray("feedbackTopics").objects().map { FeedbackTopic(it.getInt("id"), it.getString("title")) })

    val loyaltyRulesUrl get() = json.optString("loyaltyRulesUrl").takeIfNotBlank()

    val navigationItems
        get() = json.optJSONArray("navigation").objects().map { NavigationActionInfo(it.optString("title"), it.getString("action")) }

    /**
     * With no match, this returns an item with a null title and the given action, or the action
     * none when action is null.
     */
    fun findNavigationItemByAction(action: String?) =
        navigationItems.firstOrNull { it.action == action } ?: NavigationActionInfo(null, action ?: "none")

    /**
     * The canvas default applies only when there is no design object; a missing key inside that
     * object yields an empty string.
     */
    fun getDesignStyle(componentName: String) = json.optJSONObject("design")?.optString(componentName) ?: "canvas"

    val palette
        get() = json.optJSONObject("colors").let {
            // Blank or missing colours fall back to the built-in defaults. An unparsable value
            // makes Color.parseColor throw IllegalArgumentException.
            Palette(Color.parseColor(it?.optString("primary").takeIfNotBlank() ?: "#1565C0"),
                Color.parseColor(it?.optString("icon").takeIfNotBlank() ?: "#607D8B"))
        }
}
