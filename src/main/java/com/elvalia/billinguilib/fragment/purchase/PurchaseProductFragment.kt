/*
 * Shows a subscription purchase screen and reports its outcome to a Listener, which is the host
 * activity or the parent fragment. newInstance packs the inputs into arguments, and onCreate reads
 * them back. The lifecycle then runs in order: onCreateView inflates the binding, onViewCreated
 * wires the feature list and buttons, and onActivityCreated obtains an activity-scoped view model,
 * observes its state and starts the subscription-status streams. Purchase, restore and the initial
 * status check each update the app's pro flag and may call the listener. Every Rx subscription is
 * collected in one CompositeDisposable and released in onDestroy.
 */
package com.elvalia.billinguilib.fragment.purchase

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.elvalia.auto_blur_lib.ui.blur.controller.background.Status
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.R
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.SubscriptionUIConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import lib.shared.billing.PurchaseData
import lib.shared.billingui.analytics.PurchaseEventAnalytics
import lib.shared.billingui.analytics.SubscriptionAnalytics
import com.elvalia.billinguilib.databinding.FragmentPurchaseProductBinding
import lib.shared.billingui.feature.FeatureAdapter
import com.elvalia.dialogslib.actions.ActionTracker as FeatureAdapterHelper
import lib.shared.billingui.feature.FeatureUiModelMapper
import lib.shared.billingui.fragment.purchase.PurchaseProductViewModel
import lib.shared.billingui.fragment.purchase.PurchaseProductViewState
import lib.shared.billingui.fragment.purchase.analytics.SubscriptionReadyAnalytics
import lib.shared.billingui.fragment.purchase.header.HeaderBitmapLoader
import lib.shared.billingui.product.model.ProductModel
import lib.shared.billingui.support.SupportUtils
import lib.shared.core.cache.ImageCache
import com.editor.common.extensions.safeDispose as disposeAll
import com.editor.common.extensions.showToast
import com.editor.pro.setAppPro as setHasAnySubscription

/**
 *
 * Purchase Product Fragment
 *
 */

class PurchaseProductFragment : Fragment() {

    companion object {

        /**
         * Each key pairs one put in newInstance with one get in onCreate, so both sides must
         * change together or that value is lost.
         */
        private const val KEY_BUNDLE_PRODUCT_ID = "KEY_BUNDLE_PRODUCT_ID"
        private const val KEY_BUNDLE_FEATURE_LIST = "KEY_BUNDLE_FEATURE_LIST"
        private const val KEY_BUNDLE_COVER_DRAWABLE = "KEY_BUNDLE_COVER_DRAWABLE"
        private const val KEY_SUBSCRIPTION_UI_CONFIG = "KEY_SUBSCRIPTION_UI_CONFIG"
        private const val KEY_BUNDLE_LAUNCH_TYPE = "KEY_BUNDLE_LAUNCH_TYPE"

        /**
         * Values go into arguments rather than constructor parameters, so a fragment recreated by
         * the framework gets the same inputs back. Null product id, features or config are stored
         * as null; onCreate turns null features into an empty list.
         */
        fun newInstance(
            productId: String?,
            @DrawableRes coverDrawable: Int,
            featuresList: ArrayList<Feature>?,
            subscriptionUIConfig: SubscriptionUIConfig?,
            subscriptionLaunchType: SubscriptionLaunchType
        ): PurchaseProductFragment {
            val fragment = PurchaseProductFragment()

            val bundle = Bundle()
            bundle.putString(
                KEY_BUNDLE_PRODUCT_ID,
                productId
            )
            bundle.putInt(
                KEY_BUNDLE_COVER_DRAWABLE,
                coverDrawable
            )
            bundle.putParcelableArrayList(
                KEY_BUNDLE_FEATURE_LIST,
                featuresList
            )
            bundle.putParcelable(
                KEY_BUNDLE_LAUNCH_TYPE,
                subscriptionLaunchType
            )
            bundle.putParcelable(
                KEY_SUBSCRIPTION_UI_CONFIG,
                subscriptionUIConfig
            )

            fragment.arguments = bundle
            return fragment
        }
    }

    //sub-components
    private val featureAdapterHelper = FeatureAdapterHelper()
    /**
     * Holds the purchase, restore, status and header-loading subscriptions so that a single
     * disposal in onDestroy stops them all.
     */
    private val disposables = CompositeDisposable()
    private val imageCache = ImageCache()
    /**
     * The loader shares the fragment's imageCache for the header bitmaps.
     */
    private val headerBitmapLoader = HeaderBitmapLoader(imageCache)

    //view model
    private var viewModel: PurchaseProductViewModel? = null

    /**
     * Read from arguments in onCreate and handed to the view model in onActivityCreated.
     */
    private var productId: String? = null
    private var subscriptionUIConfig: SubscriptionUIConfig? = null

    //data binding
    private lateinit var binding: FragmentPurchaseProductBinding

    /**
     * Never null after onCreate: a missing list becomes empty.
     */
    private var features: ArrayList<Feature>? = null
    /**
     * Stays 0 when the argument is absent; it is the image shown when the header fails to load.
     */
    @DrawableRes
    private var coverDrawable = 0

    /**
     * Listener to get events from fragment.
     */
    interface Listener {
        /**
         * Receives PURCHASED from restore or a purchase, ALREADY_HAVE from the initial status
         * check or a purchase.
         */
        fun onPurchaseResult(purchaseResult: PurchaseResult)
        fun onClose()
    }

    //client listener
    private var listener: Listener? = null

    //analytics launcher type
    var launchType: SubscriptionLaunchType = SubscriptionLaunchType.createDefault()

    /**
     * Runs after onViewCreated, so binding is already set here. The view model is scoped to the
     * activity, so it is shared with that activity's other users and survives rotation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //initialize view model
        activity?.application?.let {
            // If the application is unavailable, viewModel stays null and every later viewModel?.
            // call does nothing.
            viewModel = ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(it)
            ).get(PurchaseProductViewModel::class.java)
        }

        //add product id to view model
        viewModel?.setProductId(productId)

        //attach a observer to view model state
        val liveData = viewModel?.state
        // Observing with viewLifecycleOwner stops state delivery once the view is destroyed, so
        // onStateChanged never touches a dead binding.
        liveData?.observe(viewLifecycleOwner, {
            onStateChanged(it)
        })

        // The store button is shown on a false value only while the fragment is added. It is never
        // hidden again, so one false keeps it visible.
        viewModel?.billing?.subscriptionStatusFlow()?.subscribe { isPromo ->
            if (!isPromo && isAdded) {
                binding.openAppStoreButton.visibility = View.VISIBLE
            }
        }?.let {
            disposables.add(it)
        }

        // click listeners
        binding.privacyPolicyButton.setOnClickListener {
            // Any exception from starting the viewer is swallowed, so a tap with no handler does
            // nothing.
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://company.example/privacy_policy.htm")
                )
                startActivity(intent)
            } catch (e: Exception) {
            }
        }

        binding.termsButton.setOnClickListener {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://company.example/terms.htm")
                )
                startActivity(intent)
            } catch (e: Exception) {
            }
        }

        binding.supportButton.setOnClickListener {
            activity?.startActivity(SupportUtils.getSupportCustomerIntent())
        }

        binding.restoreButton.setOnClickListener {

            // Restore emits the current subscriptionStatus first, then purchasedStatus values. A
            // toast appears for every value, including false. Only true sets the flag and reports
            // PURCHASED, so two true values report PURCHASED twice.
            viewModel?.let { purchaseProductViewModel ->

                val disposable = purchaseProductViewModel.billing.purchasedStatus()
                    .startWith(purchaseProductViewModel.billing.subscriptionStatus(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isPurchased ->

                        activity?.let { fragmentActivity ->
                            fragmentActivity.showToast(R.string.subscription_restored)
                        }

                        if (isPurchased) {

                            activity?.let { fragmentActivity ->
                                setHasAnySubscription(
                                    fragmentActivity.applicationContext,
                                    true
                                )
                            }

                            listener?.onPurchaseResult(PurchaseResult.PURCHASED)

                        }
                    }

                disposables.add(disposable)
            }
        }

        // The status check on opening writes the flag for both true and false, passing the
        // activity rather than applicationContext. It reports ALREADY_HAVE only when true.
        viewModel?.billing?.subscriptionStatus("")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { hasSubscription ->

                activity?.let { fragmentActivity ->
                    setHasAnySubscription(
                        fragmentActivity,
                        hasSubscription
                    )
                }

                if (hasSubscription) {
                    listener?.onPurchaseResult(PurchaseResult.ALREADY_HAVE)
                }
            }?.let { disposable ->
                disposables.add(disposable)
            }

        //load header bitmap
        loadHeaderBitmap()
    }

    /**
     * The activity wins over the parent fragment. If neither implements Listener, listener stays
     * null and all callbacks are dropped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        } else if (parentFragment is Listener) {
            listener = parentFragment as Listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //initialize value
        productId = arguments?.getString(KEY_BUNDLE_PRODUCT_ID)
        // A missing key yields 0, and the elvis guards against missing arguments.
        coverDrawable = arguments?.getInt(KEY_BUNDLE_COVER_DRAWABLE, 0) ?: 0
        features = arguments?.getParcelableArrayList(KEY_BUNDLE_FEATURE_LIST) ?: ArrayList()
        subscriptionUIConfig = arguments?.getParcelable(KEY_SUBSCRIPTION_UI_CONFIG)
        // Falls back to the default type so the analytics calls always get a non-null value.
        launchType =
            arguments?.getParcelable(KEY_BUNDLE_LAUNCH_TYPE) ?: SubscriptionLaunchType.createDefault()
    }

    /**
     * binding is assigned only here, so every method that uses binding relies on this having run
     * first.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //data binding inflate
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_purchase_product,
            container,
            false
        )

        //handle back key events
        binding.root.isFocusableInTouchMode = true
        // The root must be focusable and focused, or it never receives the key events below.
        binding.root.requestFocus()
        // Back is handled on ACTION_DOWN only: it logs close, notifies the listener and returns
        // true to consume the event. Other keys and ACTION_UP return false and pass through.
        binding.root.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                SubscriptionAnalytics.onClose()
                SubscriptionReadyAnalytics.logClose(launchType)
                listener?.onClose()
                true
            } else false
        }

        //analytics
        SubscriptionAnalytics.onFragmentShown()
        // Logged on every view creation, so a recreated view logs "shown" again.
        SubscriptionReadyAnalytics.logShown(launchType)

        return binding.root
    }

    /**
     * The isInitialized check covers a destroy that happens before onCreateView assigned binding.
     * Stopping the animation and the helper before disposal ends the repeating work.
     */
    override fun onDestroy() {
        featureAdapterHelper.stop()
        if (this::binding.isInitialized) {
            binding.buyButton.clearAnimation()
        }
        disposables.disposeAll()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //setup ui
        binding.featureList.itemSelectedListener = {
            viewModel?.selectFeature(it.getProductModel())
        }

        val featureAdapter = FeatureAdapter()
        // Items are filled only while attached to an activity; otherwise the adapter stays empty.
        if (activity != null) {
            featureAdapter.items = FeatureUiModelMapper.convert(
                features ?: ArrayList()
            )
        }

        binding.recyclerViewFeatures.adapter = featureAdapter

        // The helper must be attached before start. It is stopped in onDestroy.
        featureAdapterHelper.attach(binding.recyclerViewFeatures)
        featureAdapterHelper.start()

        //setup click listeners
        binding.closeButton.setOnClickListener {

            SubscriptionAnalytics.onClose()
            SubscriptionReadyAnalytics.logClose(launchType)

            listener?.onClose()
        }

        binding.buyButton.setOnClickListener {

            // With no selected product (or no view model), the tap does nothing. Otherwise the SKU
            // is logged before the purchase flow starts.
            viewModel?.selectedProduct()?.let { product ->
                SubscriptionAnalytics.onBuyButtonClicked(product.skuDetail.sku)

                purchase(product)
            }
        }

        binding.openAppStoreButton.setOnClickListener {
            openAppStore()
        }

        binding.restorePurchasesButton.setOnClickListener {
            // This restore goes through the view model, separate from the restoreButton stream
            // above.
            viewModel?.restore()
        }

        startPulseAnimation()
    }

    /**
     * Loading emissions are filtered out. SUCCESS shows the header with its original and filtered
     * bitmaps, and ERROR swaps in the cover drawable. Any other status is ignored. SUCCESS is
     * assumed to carry data, because of the !!.
     */
    private fun loadHeaderBitmap() {
        val disposable = headerBitmapLoader.loadHeaderBitmap(subscriptionUIConfig)
            .filter { it.isLoading.not() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it.status) {
                    Status.SUCCESS -> {
                        binding.headerView.visibility = View.VISIBLE
                        binding.errorImage.visibility = View.INVISIBLE
                        val headerBitmaps = it.data!!
                        binding.headerView.setImageBitmap(headerBitmaps.original)
                        binding.headerView.setFilteredBitmap(headerBitmaps.filtered)
                    }
                    Status.ERROR -> {
                        binding.headerView.visibility = View.INVISIBLE
                        binding.errorImage.visibility = View.VISIBLE
                        binding.errorImage.setImageResource(coverDrawable)
                    }
                    else -> {
                    }
                }
            }

        disposables.add(disposable)
    }

    private fun startPulseAnimation() {
        // Scales from 90% to 100% about the view's centre.
        val pulseAnimation = ScaleAnimation(
            0.9f,
            1.0f,
            0.9f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        // With REVERSE and 600 ms per pass, one full pulse lasts 1200 ms. Int.MAX_VALUE repeats
        // make it effectively endless until onDestroy clears it.
        pulseAnimation.repeatMode = Animation.REVERSE
        pulseAnimation.repeatCount = Int.MAX_VALUE
        pulseAnimation.duration = 600
        binding.buyButton.startAnimation(pulseAnimation)
    }

    private fun openAppStore() {
        val packageName: String = activity?.packageName ?: ""

        // Tries the store app's scheme first. If no activity handles it, ActivityNotFoundException
        // triggers the web store page instead. The second startActivity is not wrapped.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    private fun onStateChanged(viewState: PurchaseProductViewState) {

        binding.viewState = viewState
        // executePendingBindings applies the new state at once instead of on the next frame.
        binding.executePendingBindings()
    }

    private fun purchase(product: ProductModel) {
        // Nothing happens without an activity, since billing needs it to launch the flow.
        activity?.let { fragmentActivity ->

            viewModel?.billing?.purchase(
                fragmentActivity,
                product.skuDetail,
                product.extra
            )?.filter {
                // Failed results are dropped here, so the listener hears nothing about failures.
                it.isFailed.not()
            }?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe {

                // Only PURCHASED or ALREADY_HAVE set the pro flag, log the purchase event and
                // notify the listener. Other results and null data are ignored.
                val purchaseData = it.data as PurchaseData?
                if (purchaseData != null &&
                    (purchaseData.purchaseResult == PurchaseResult.PURCHASED ||
                            purchaseData.purchaseResult == PurchaseResult.ALREADY_HAVE)
                ) {

                    activity?.let { fragmentActivity ->
                        setHasAnySubscription(
                            fragmentActivity.applicationContext,
                            true
                        )
                    }

                    PurchaseEventAnalytics.logEvent(launchType)

                    if (listener != null) {
                        listener?.onPurchaseResult(purchaseData.purchaseResult)
                    }
                }
            }?.let {
                disposables.add(it)
            }
        }
    }

}
