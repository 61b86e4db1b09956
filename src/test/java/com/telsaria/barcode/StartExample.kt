/*
 * Uses Robolectric's native graphics mode so drawn views hold real pixels in the saved bitmaps.
 * The test makes no assertions; it only writes image files and prints their paths.
 */
package com.telsaria.barcode

import android.graphics.Bitmap
import android.graphics.Canvas
import com.telsaria.barcode.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: launches the app the way Android does, walks through the first
 * launch and saves a PNG of each screen it reaches under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    private fun MainActivity.save(name: String) {
        val view = window.decorView
        // The bitmap takes the decor view's laid-out size, so save needs the activity set up and
        // laid out first.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // mkdirs creates target/screens when it is missing; the quality of 100 has no effect on
        // PNG, which is lossless.
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screens/$name.png")
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.save("1-splash")
        // Letting 3000 ms pass gets past the splash delay.
        idle(3000)
        activity.save("2-welcome")
        // Two taps move through the slides and the third leaves the intro; the camera request
        // raised on the way is left unanswered.
        repeat(3) { activity.findViewById<android.view.View>(R.id.btn_nextll).performClick() }
        idle()
        activity.save("3-main-scan")
        for ((page, name) in listOf(1 to "4-history", 2 to "5-my-code", 3 to "6-settings")) {
            activity.showPage(page)
            activity.save(name)
        }
    }
}
