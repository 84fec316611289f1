package com.bytedance.applog.devtools

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Opens the dev tools over an activity as an app would, and waits for work posted to the main looper.
 */
object DevToolsTestSupport {
    fun openPanel(): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DevToolsDialog.host = activity
        MainPanel.launcher.show()
        idle()
        return activity
    }

    fun content(activity: Activity): FrameLayout = activity.findViewById(android.R.id.content)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleUntil(what: String, test: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!test()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    fun <T : View> find(activity: Activity, id: Int): T = content(activity).findViewById(id)

    /** The texts of the views under a view, depth first. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun png(activity: Activity, name: String) {
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, decor.width, decor.height)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
