/*
 * Builds a spinner ArrayAdapter from strings, using the platform's simple item and drop-down
 * layouts.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import android.widget.ArrayAdapter

object ViewUtils {
    fun getSpinnerAdapter(context: Context, items: List<String>) =
        ArrayAdapter(context, android.R.layout.simple_spinner_item, items).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
}
