/*
 * Loads a drawable resource tinted with a given colour.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class DrawableProcessor(private val context: Context) {
    /**
     * mutate() gives this copy its own state, so the tint does not spread to other users of the
     * resource. Null when getDrawable returns null.
     */
    fun getDrawableWithTint(resId: Int, color: Int): Drawable? =
        ContextCompat.getDrawable(context, resId)?.mutate()?.also { DrawableCompat.setTint(it, color) }
}
