/*
 * Resolves string resource ids against the context it was given.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.Context

class SpellingResHelper(private val context: Context) {
    fun getString(resId: Int): String = context.getString(resId)
}
