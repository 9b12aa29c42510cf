/*
 * Robolectric tests of the ad flows: an interstitial preceded by a splash activity, an exit ad
 * that depends on the pro flag, a banner loader, and a bottom dialog showing a native ad handed
 * over through a view model. Each test builds its own themed host activity. idleFor advances the
 * main looper clock so that delayed and posted work runs.
 */
package com.elvalia.adlib

import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.editor.ads.BannerAdLoader
import com.editor.dialogs.viewmodel.NativeAdViewModel
import com.editor.pro.setAppPro
import com.elvalia.ads.AdSplashActivity
import com.elvalia.ads.NativeExitMainHelper
import com.elvalia.dialogslib.basic.BasicActionDialogConfig
import com.elvalia.dialogslib.nativeadbasic.BasicNativeAdActionBottomDialogFragment
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun host(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theInterstitialComesAfterASplashThatIgnoresBackAndClosesByItself() {
        val activity = host()
        // showInterstitial is expected to start the splash activity first. Robolectric does not
        // launch started activities itself, so the test builds the splash from the recorded
        // intent.
        AdInterstitial.showInterstitial(activity)
        val splashIntent = shadowOf(activity).nextStartedActivity
        assertEquals(AdSplashActivity::class.java.name, splashIntent.component!!.className)

        val splash = Robolectric.buildActivity(AdSplashActivity::class.java, splashIntent).setup().get()
        // Back must not close the splash; only the delay may.
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        // Advancing the clock by the splash delay is what lets the splash finish and the ad dialog
        // appear.
        idleFor(AdSplashActivity.SPLASH_DELAY_MS.toLong())
        assertTrue(splash.isFinishing)

        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        // The ad's text is found two levels below the dialog's content frame.
        assertEquals("Ad", ((ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
    }

    @Test
    fun theExitAdLoadsOnResumeForUsersWhoAreNotPro() {
        // Both flag values run in one test, each with a fresh activity, so the pro setting is the
        // only difference between the two passes.
        for (pro in listOf(true, false)) {
            val activity = host()
            setAppPro(activity, pro)
            val exitAdFrame = FrameLayout(activity).apply { id = R.id.exitAdFrame }
            activity.setContentView(exitAdFrame)
            // The activity is already resumed, and an observer added now is brought up to the
            // current lifecycle state at once. The helper's resume handling therefore runs inside
            // addObserver, which is why the frame must be in the content view first.
            activity.lifecycle.addObserver(NativeExitMainHelper().apply { this.activity = activity })
            assertEquals(if (pro) 0 else 1, exitAdFrame.childCount)
        }
    }

    @Test
    fun theBannerShowsInItsContainerAndTheDialogShowsTheKeptNativeAd() {
        val activity = host()
        val container = FrameLayout(activity)
        // The loader is expected to add an AdView to its container once posted work has run.
        BannerAdLoader(activity, container)
        idleFor(10)
        assertTrue(container.getChildAt(0) is AdView)

        ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory())[NativeAdViewModel::class.java]
            .setAdNativeDialog(AdNativeDialog(activity, -1))
        val dialog = BasicNativeAdActionBottomDialogFragment.newInstance(
            BasicActionDialogConfig(R.string.cancel, R.string.cancel, R.color.black, R.color.white, R.string.cancel)
        )
        dialog.show(activity.supportFragmentManager, "dialog")
        idleFor(10)
        val nativeAdFrame = dialog.requireView().findViewById<ViewGroup>(R.id.nativeAdFrame)
        assertTrue(nativeAdFrame.getChildAt(0) is AdView)
    }
}
