/*
 * Robolectric tests for the subscription paywall, the promote-trial sheet and the header
 * comparison view. showPaywall() adds SubscriptionFragment to a fresh host and returns the
 * PurchaseProductFragment in its child container. Its two callbacks append either the purchase
 * result's name or "back" to results. RxJava's io scheduler is swapped for the trampoline, so io
 * work runs at once on the calling thread. The PurchaseManager instance is set to null before and
 * after every test. host() pauses the static Choreographer, so idle() moves the looper clock
 * forward 100 ms instead of draining a queue that the pulsing Buy button keeps refilling.
 */
package com.elvalia.billinguilib

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.editor.billing.PurchaseManager
import com.editor.pro.isAppPro
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.billinguilib.fragment.promote.PromoteTrialFragment
import com.elvalia.billinguilib.fragment.promote.PromoteTrialItem
import com.elvalia.billinguilib.fragment.purchase.PurchaseProductFragment
import com.elvalia.billinguilib.fragment.purchase.header.HeaderView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    /**
     * Callback output, in arrival order: result enum names and "back".
     */
    private val results = mutableListOf<String>()
    private lateinit var host: AppCompatActivity

    /** A store where the purchase goes through: test code only. */
    class PaidBillingClient(context: Context) : BillingClient(context) {
        private val owned = mutableListOf<Purchase>()
        override fun queryPurchases(): List<Purchase> = owned
        override fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails, listener: PurchasesUpdatedListener) {
            owned += Purchase(skuDetails.sku)
            listener.onPurchasesUpdated(OK, owned)
        }
    }

    @Before
    fun setUp() {
        // The trampoline runs io-scheduled work synchronously, so a click's Rx chain finishes
        // before its idle() returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        PurchaseManager.setInstance(null)
    }

    @After
    fun tearDown() {
        // ShadowChoreographer's paused flag is static, and host() sets it. It is cleared here
        // along with the Rx hooks.
        ShadowChoreographer.setPaused(false)
        RxJavaPlugins.reset()
        PurchaseManager.setInstance(null)
    }

    /** The Buy button pulses for ever: with frames that wait for the clock (see host()), the looper runs for a while. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * The Choreographer is paused only after setup(), so the activity's first frames run normally.
     * Later frames wait for idle() to advance the clock.
     */
    private fun host(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
            .also { ShadowChoreographer.setPaused(true) }

    private fun showPaywall(): PurchaseProductFragment {
        host = host()
        // The first lambda receives the purchase result and records its name. The second records
        // "back".
        SubscriptionFragment.show(
            host.supportFragmentManager, android.R.id.content,
            SubscriptionConfig(SubscriptionLaunchType.createDefault(), OnBoardingStrategy.DONT_ONBOARD, null),
            { results += it.name }, { results += "back" }
        )
        idle()
        // Both !! and the cast throw if SubscriptionFragment is missing or the container holds
        // another fragment.
        val subscription = host.supportFragmentManager.findFragmentByTag("SubscriptionFragment")!!
        return subscription.childFragmentManager.findFragmentById(R.id.purchaseProductContainer) as PurchaseProductFragment
    }

    /**
     * The 100 ms idle runs whatever the click posted before the test asserts.
     */
    private fun PurchaseProductFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun paywallIsShown() = host.supportFragmentManager.findFragmentByTag("SubscriptionFragment") != null

    @Test
    fun thePaywallShowsFeaturesAndProductAndTheUnpaidStoreBuysNothing() {
        val paywall = showPaywall()
        val view = paywall.requireView()
        assertEquals(3, view.findViewById<RecyclerView>(R.id.recyclerViewFeatures).adapter!!.itemCount)
        val product = (view.findViewById<View>(R.id.featureList) as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals(SubscriptionFragment.PRO_PRODUCT_ID, product.text.toString())
        assertTrue(product.isSelected)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.errorImage).visibility)

        paywall.click(R.id.buyButton)
        assertEquals(emptyList<String>(), results)
        assertFalse(isAppPro(host))
        assertTrue(paywallIsShown())

        paywall.click(R.id.restoreButton)
        assertEquals("Purchases restored", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), results)
    }

    @Test
    fun aPaidStoreEndsThePurchaseAsPurchasedAndSwitchesTheProState() {
        // The paid client is installed before the paywall is shown. The Activity is built but
        // never set up; it only serves as a Context.
        PurchaseManager.setInstance(PurchaseManager(PaidBillingClient(Robolectric.buildActivity(Activity::class.java).get())))
        val paywall = showPaywall()
        val proStates = mutableListOf<Boolean>()
        // Subscribing after the paywall appears. The expected list [false, true] means the current
        // state is emitted on subscribe and a new one after the buy.
        PurchaseManager.getInstance(host).observePurchaseState("").subscribe { proStates += it }

        paywall.click(R.id.buyButton)
        assertEquals(listOf(PurchaseResult.PURCHASED.name), results)
        assertTrue(isAppPro(host))
        assertEquals(listOf(false, true), proStates)
        // A completed purchase must remove the paywall as well as report PURCHASED.
        assertFalse(paywallIsShown())
    }

    @Test
    fun closeReportsBackAndRemovesThePaywall() {
        // Close reports "back" once and takes the paywall off the host.
        showPaywall().click(R.id.closeButton)
        assertEquals(listOf("back"), results)
        assertFalse(paywallIsShown())
    }

    @Test
    fun thePromoteDismissesItselfWhenTheStoreHasNoFreeTrial() {
        host = host()
        val promote = PromoteTrialFragment().apply {
            arguments = android.os.Bundle().apply {
                putParcelable("KEY_BUNDLE_PROMOTE_TRIAL_ITEM", PromoteTrialItem(R.string.go_pro, R.color.white, R.drawable.bg_blue, R.drawable.bg_green, "test"))
            }
        }
        promote.show(host.supportFragmentManager, "promote")
        idle()
        assertNull(host.supportFragmentManager.findFragmentByTag("promote"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHeaderShowsTheSameColumnOnBothHalvesAfterAPanAndANewFilteredImage() {
        // Column c of the original is red 2c, of the filtered blue 2c
        fun image(color: (Int) -> Int) = Bitmap.createBitmap(IntArray(100 * 50) { color(2 * (it % 100)) }, 100, 50, Bitmap.Config.ARGB_8888)
        val header = HeaderView(host())
        header.setImageBitmap(image { Color.rgb(it, 0, 0) })
        header.setFilteredBitmap(image { Color.rgb(0, 0, it) })
        // The view is not attached to a window, so the test measures and lays it out by hand at
        // 200 x 100.
        header.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        header.layout(0, 0, 200, 100)
        listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f).forEach { (action, x) ->
            header.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50f, 0))
        }
        header.setFilteredBitmap(image { Color.rgb(0, 0, it) })

        // Draws the header straight into a bitmap so single pixels can be compared.
        val shown = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).also { header.draw(Canvas(it)) }
        assertEquals(Color.red(shown.getPixel(50, 50)), Color.blue(shown.getPixel(150, 50)))
    }
}
