package com.elsanor.mobifitnessdemo

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import de.greenrobot.event.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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
        // A new EventBus, so that the screens of earlier tests receive no events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        AppPrefs(this).run { if (apiUrl == Config.PLATFORM_URL) apiUrl = url }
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

/** Once the start-up load has stored the account, starts DesignActivity, its window shown before data arrive. */
fun launch(intent: Intent? = null) = Robolectric.buildActivity(DesignActivity::class.java, intent).also {
    await { AccountPrefs(RuntimeEnvironment.getApplication()).getSettings().defaultClubId.isNotEmpty() }
}.create().start().postCreate(null).visible().resume()

fun DesignActivity.text(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
