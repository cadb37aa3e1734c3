/*
 * Lays out a prefix TextView beside a phone-keypad EditText and exposes both views, with a click
 * hook on the prefix.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class PhoneFieldView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val prefixView = TextView(context)
    val fieldView = EditText(context)

    init {
        prefixView.setPadding(0, 0, 24, 0)
        fieldView.inputType = InputType.TYPE_CLASS_PHONE
        addView(prefixView)
        // Width 0 with weight 1 makes the field fill whatever space the prefix leaves.
        addView(fieldView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setOnPrefixClickListener(listener: () -> Unit) = prefixView.setOnClickListener { listener() }
}
