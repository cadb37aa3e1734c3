package com.elsanor.mobifitnessdemo

import android.os.Looper
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import java.nio.file.Paths

/** The app, its API URL setting pointed at the stub API server on this machine. */
class TestApp : MobiFitnessApplication() {

    companion object {
        val server by lazy { ApiServer(Paths.get("stubs/data"), Integer.getInteger("api.port", 0)) }
        val url get() = "http://127.0.0.1:${server.port}/"
    }

    override fun onCreate() {
        AppPrefs(this).apiUrl = url
        super.onCreate()
    }
}

/** Runs the main looper until the condition holds, while background work goes on. */
fun await(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met")
}
