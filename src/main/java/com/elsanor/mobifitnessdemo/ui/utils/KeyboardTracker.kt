/*
 * After each layout, the keyboard counts as open when the root height is above 0 but under 3/4 of
 * screenHeight (1920 gives 1440).
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.view.View

class KeyboardTracker(root: View, screenHeight: Int) {

    var isKeyboardOpen = false
        private set

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            isKeyboardOpen = root.height in 1 until screenHeight * 3 / 4
        }
    }
}
