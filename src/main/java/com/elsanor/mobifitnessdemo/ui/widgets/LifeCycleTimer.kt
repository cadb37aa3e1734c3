/*
 * Runs the action on the main thread every periodMs while enabled and while the fragment is at
 * least resumed. Every lifecycle event and setEnabled call reschedules, so ticks stop on pause and
 * restart a full period after resume.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifeCycleTimer(private val fragment: Fragment, private val periodMs: Long, private val action: () -> Unit) {

    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable {
        action()
        scheduleTimer()
    }
    private var enabled = false

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, _ -> scheduleTimer() })
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        scheduleTimer()
    }

    fun scheduleTimer() {
        // Removing the pending tick first keeps at most one queued, so repeated calls never double
        // the rate.
        handler.removeCallbacks(tick)
        if (enabled && fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            handler.postDelayed(tick, periodMs)
        }
    }
}
