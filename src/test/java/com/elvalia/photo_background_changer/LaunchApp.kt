package com.elvalia.photo_background_changer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * "Start the app": launches one of the manifest's launcher activities and writes a screenshot.
 * Not part of `mvn verify`; run it with `mvn -q -B test -Dtest=LaunchApp`.
 * `-Dscreen=SelectedMenuActivity` (the default) or `-Dscreen=SelectActivity` picks the screen,
 * `-Dscreenshot=path` where the screenshot goes (target/app.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val screen = System.getProperty("screen", "SelectedMenuActivity")
        val app = RuntimeEnvironment.getApplication()
        val launchers = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).map { it.activityInfo.name }
        val name = launchers.firstOrNull { it.substringAfterLast('.') == screen }
            ?: return fail("Screen $screen is not a launcher of the build yet (launchers: $launchers)")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, name)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot", "target/app.png"))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Launched $name; screenshot: ${out.absolutePath}")
    }
}
