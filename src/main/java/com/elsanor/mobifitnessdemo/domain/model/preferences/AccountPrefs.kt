/*
 * Keeps the customer's contact details and default club id in the account preferences file. save
 * copies them from the account JSON loaded at start-up. The getters return empty strings for
 * anything not stored.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

import android.content.Context
import org.json.JSONObject

class AccountPrefs(context: Context) {

    class Settings(val defaultClubId: String)

    class Customer(val email: String, val phone: String)

    private val prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE)

    /**
     * Without a settings object the id is null, and putString with null removes the key. So each
     * save also replaces an id set earlier through setDefaultClubId.
     */
    fun save(account: JSONObject) = prefs.edit()
        .putString("email", account.optString("email"))
        .putString("phone", account.optString("phone"))
        .putString("defaultClubId", account.optJSONObject("settings")?.optString("defaultClubId"))
        .apply()

    fun getSettings() = Settings(prefs.getString("defaultClubId", null).orEmpty())

    fun setDefaultClubId(clubId: String) = prefs.edit().putString("defaultClubId", clubId).apply()

    val customer get() = Customer(prefs.getString("email", null).orEmpty(), prefs.getString("phone", null).orEmpty())
}
