package com.elsanor.mobifitnessdemo.ui.utils

import android.view.View

/**
 * Tells whether the soft keyboard is open: the root then loses more than a quarter of the screen.
 */
class KeyboardTracker(root: View, screenHeight: Int) {

    var isKeyboardOpen = false
        private set

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            isKeyboardOpen = root.height in 1 until screenHeight * 3 / 4
        }
    }
}
