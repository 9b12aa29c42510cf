package com.elvalia.photo_background_changer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * "Start the app": launches one of the manifest's launcher activities as a user would, and writes a
 * screenshot. Not part of `mvn verify`; run it with `mvn -q -B test -Dtest=LaunchApp`.
 * `-Dscreen=SelectedMenuActivity` (the default) or `-Dscreen=SelectActivity` picks the screen,
 * `-Dscreenshot=path` where the screenshot goes (target/app.png). The user allows the app's
 * permissions; a system picker that the screen opens is answered with `-Dphoto=file` (a made photo
 * of a red disc by default), and an app screen that it then opens is followed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun launch() {
        val screen = System.getProperty("screen", "SelectedMenuActivity")
        val launchers = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).map { it.activityInfo.name }
        val name = launchers.firstOrNull { it.substringAfterLast('.') == screen }
            ?: return fail("Screen $screen is not a launcher of the build yet (launchers: $launchers)")
        val permissions = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*permissions.orEmpty(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Screens animate for ever (onboarding hints, pulsing buttons): frames wait for the clock, which runs a while.
        ShadowChoreographer.setPaused(true)
        var activity = start(name, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, name))
        shadowOf(activity).nextStartedActivityForResult?.let {
            shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, Intent().setData(photo()))
            idle()
        }
        shadowOf(activity).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }?.let {
            activity = start(it.component!!.className, it)
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot", "target/app.png"))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Launched $name, showing ${activity.javaClass.name}; screenshot: ${out.absolutePath}")
    }

    private fun start(name: String, intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup().get()
        idle()
        return activity
    }

    /** Lets the app's background threads work (real time) and its main thread run (the looper's time). */
    private fun idle() = repeat(20) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun photo(): Uri {
        System.getProperty("photo")?.let { return Uri.fromFile(File(it)) }
        val bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(220, 220, 220))
            for (x in 0 until 400) for (y in 0 until 600) if ((x - 200) * (x - 200) + (y - 300) * (y - 300) <= 120 * 120) setPixel(x, y, Color.rgb(200, 30, 30))
        }
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
