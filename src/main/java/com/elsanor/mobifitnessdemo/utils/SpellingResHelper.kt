package com.elsanor.mobifitnessdemo.utils

import android.content.Context

/**
 * Gives the app's texts by resource id.
 */
class SpellingResHelper(private val context: Context) {
    fun getString(resId: Int): String = context.getString(resId)
}
