/*
 * The run launches the app, waits until the club details title has text, and gives background work
 * extra time. It then reads the view tree and draws the decor view into a bitmap.
 */
package com.elsanor.mobifitnessdemo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (mvn -B test -Dtest=AppLauncher -Dapi.port=8080): the app from its launcher activity
 * under Robolectric, with the stub API server; prints the screen's texts, writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val activity = launch().get()
        await { activity.text(R.id.clubDetailsTitleView).orEmpty().isNotEmpty() }
        // Gives background loads, such as the photo downloads, time before the screen is read.
        Thread.sleep(1000)
        await { true }
        val root = activity.window.decorView
        // Depth-first: a TextView prints only if it is shown and not blank, then its children are
        // visited, so output follows view order.
        fun print(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) println(view.text)
            (view as? ViewGroup)?.children?.forEach(::print)
        }
        print(root)
        // The decor view size comes from the 360x640dp xhdpi qualifiers (720x1280 px). NATIVE
        // graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
