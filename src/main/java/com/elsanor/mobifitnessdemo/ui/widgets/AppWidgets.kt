/*
 * Thin view subclasses for layouts, plus a spinner that remembers its set position and small
 * listener and visibility helpers.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

class AppTextView4(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)

class AppMaterialButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)

class AppFloatingActionButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs)

class AppSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {
    /**
     * -1 until setSelection(Int) is first called through this override.
     */
    var currentPosition = -1

    override fun setSelection(position: Int) {
        currentPosition = position
        super.setSelection(position)
    }
}

class AppCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {
    /**
     * Adapts the two-argument checked listener to one that takes only the new state. It replaces
     * any earlier listener.
     */
    fun setCheckedChangeListener(listener: (Boolean) -> Unit) = setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
}

/**
 * Hidden for null, empty or whitespace-only text, visible otherwise. The text is assigned either
 * way.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    isVisible = !text.isNullOrBlank()
    this.text = text
}
