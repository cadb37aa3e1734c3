/*
 * Stores the default club's phone number; writing null removes it, and reads then return null.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

import android.content.Context

class ClubPrefs(context: Context) {

    private val prefs = context.getSharedPreferences("club", Context.MODE_PRIVATE)

    var phone: String?
        get() = prefs.getString("phone", null)
        set(value) = prefs.edit().putString("phone", value).apply()
}
