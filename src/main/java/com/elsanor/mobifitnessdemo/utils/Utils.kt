/*
 * Small helpers: blank strings to null, error logging gated by Config.LOGS_ENABLED, and linkified
 * text.
 */
package com.elsanor.mobifitnessdemo.utils

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.widget.TextView
import com.elsanor.mobifitnessdemo.application.Config

/**
 * Null for null, empty or whitespace-only strings.
 */
fun String?.takeIfNotBlank() = this?.takeIf { it.isNotBlank() }

object LogHelper {
    fun e(tag: String, message: String, error: Throwable?) {
        if (Config.LOGS_ENABLED) Log.e(tag, message, error)
    }
}

object LinkifyUtils {
    /**
     * Sets the text, turns web, email and phone patterns into links, and enables clicking them.
     */
    fun addLinks(view: TextView, text: String) {
        view.text = text
        Linkify.addLinks(view, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
