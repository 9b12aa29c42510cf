/*
 * Lets the user pick a background image and a foreground image from the gallery, crop each one,
 * and cut the foreground out by segmentation before moving on to BlurActivity. Tapping a slot sets
 * its select flag, asks for storage permission and opens the picker. The picked image becomes a
 * load request for BlurViewModel, and each bitmap that model publishes opens a crop fragment. The
 * crop's apply listener sends the result by those flags: a background crop goes straight into
 * BitmapStore and its slot, while a foreground crop becomes BitmapStore.sourceBitmap and is
 * segmented, and the segmentation stream fills the foreground slot. The flags and the last picked
 * image are saved and restored across recreation, and a purchase-state stream hides the pro
 * button.
 */
package com.elvalia.auto_blur_lib.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.crash.logging.CrashLogger
import app.lib.blur.R
import com.elvalia.auto_blur_lib.databinding.ActivitySelectedMenuBinding
import app.lib.blur.gallery.GalleryResultHelper
import com.editor.autoblur.ui.BlurViewModelFactory
import com.editor.autoblur.data.PermissionResultListener as PermissionCallbacks
import app.editor.autoblur.bitmap.model.BitmapInfo as BitmapLoadRequest
import app.lib.blur.gallery.request.ImageRequest
import com.editor.autoblur.util.BitmapStore
import com.editor.autoblur.util.BlurStateHolder
import com.editor.autoblur.util.runIfNotNull as withBitmap
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationResult as SegmentationState
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationViewModel
import com.editor.common.extensions.safeDispose
import com.editor.common.extensions.showToast
import com.editor.pro.isAppPro as isProUser
import com.editor.pro.setAppPro as setProUser
import com.editor.billing.PurchaseManager as SubscriptionRepository
import com.elvalia.adlib.AdInterstitial
import com.elvalia.adlib.ExitAdProvider
import com.elvalia.auto_blur_lib.gallery.models.ImageViewState
import com.elvalia.auto_blur_lib.gallery.models.MyPhotoViewState
import com.elvalia.auto_blur_lib.gallery.models.OldGooglePhotoViewState
import com.elvalia.auto_blur_lib.gallery.models.RemotePhotoViewState
import com.elvalia.auto_blur_lib.util.PermissionHelper
import com.elvalia.auto_blur_lib.gallery.viewModels.BlurViewModel
import com.elvalia.auto_blur_lib.ui.blur.BlurActivity
import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.SegmentationType
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.croppylib.ImageCropFragment
import com.elvalia.croppylib.data.CropRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The Selected Menu Activity Class of the Background (square) Module. */
class SelectedMenuActivity : AppCompatActivity() {

    /**
     * Assigned by setContentView in onCreate; every helper below reads it, so none may run before
     * that call.
     */
    private lateinit var binding: ActivitySelectedMenuBinding

    /**
     * Lazy, so the provider is only built on first use (observeBitmaps in onCreate), once the
     * activity is attached and application is available.
     */
    private val blurViewModelLazy =
        lazy {
            ViewModelProvider(
                this,
                BlurViewModelFactory(application)
            ).get(BlurViewModel::class.java)
        }
    private val permissionHelperLazy = lazy { PermissionHelper(this) }
    /**
     * Unwraps the lazy holder; the first read creates the view model.
     */
    private val blurViewModel: BlurViewModel
        get() {
            return blurViewModelLazy.value
        }
    private val permissionHelper: PermissionHelper
        get() {
            return permissionHelperLazy.value
        }

    /**
     * Set in initSegmentationViewModel; observeBlurState dereferences it with !!, so onCreate must
     * call initSegmentationViewModel first.
     */
    private var segmentationViewModel: SegmentationViewModel? = null

    /**
     * Holds the segmentation subscription; it is disposed when Continue opens BlurActivity and
     * again in onDestroy.
     */
    private val blurDisposables = CompositeDisposable()
    /**
     * Collects one purchase-state subscription per onResume; it is disposed only in onDestroy.
     */
    private val proDisposables = CompositeDisposable()

    /**
     * Marks which slot the next applied crop goes to. A slot tap sets it, and showBackground or
     * resetBackground clears it.
     */
    private var backSelect: Boolean = false
    /**
     * Set by a foreground tap and cleared by applySegmentationResult or resetForeground;
     * observeBlurState only applies a Completed result while it is true.
     */
    private var foregroundSelect: Boolean = false
    /**
     * True while the crop fragment is on screen, so that back pops the fragment instead of showing
     * the exit dialog; it is saved so a recreated activity can rebuild the crop.
     */
    private var galleryOpened = false
    /**
     * Becomes true after the first applied segmentation and gates the interstitial ad.
     */
    private var segmentationSuccessful = false
    /**
     * True while the subscription screen is open, so the next back press pops it rather than
     * opening the exit dialog.
     */
    private var buttonProClicked = false

    /**
     * Continue only proceeds when both of these are true; showBackground and showForeground set
     * them, and the reset methods clear them.
     */
    private var backgroundReady = false
    private var foregroundReady = false

    /**
     * Saved to the bundle; on restore a true value rebuilds that slot from the bitmaps held in
     * BitmapStore or BlurStateHolder.
     */
    private var backCropped: Boolean = false
    private var foregroundCropped: Boolean = false
    /**
     * The last picked gallery result, kept so the same image can be reloaded into a new crop
     * fragment after recreation.
     */
    private var imageViewState: ImageViewState? = null

    /**
     * First called when activity starts.
     *
     * Initialization and first setup takes place here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_selected_menu)

        // Only a fresh start counts toward the onboarding limit; a recreated activity does not
        // bump the counter again.
        if (savedInstanceState == null) {
            showOnboardingBoard()
        }
        observeBitmaps()
        // The view model must exist before observeBlurState subscribes to it.
        initSegmentationViewModel()
        observeBlurState()
        setForegroundListeners()
        setBackgroundListeners()
        setNavigationListeners()
    }

    /**
     * States arrive on the main thread. Loading shows progress and makes the whole window ignore
     * touches, and Completed hides progress and lifts the block. Any other state lifts the block,
     * shows a toast and calls the superclass back handler directly, which skips this class's exit
     * dialog.
     */
    private fun observeBlurState() {

        blurDisposables.add(
            segmentationViewModel!!.segmentationLoader().observeSegmentation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { segmentationState: SegmentationState ->
                    when (segmentationState) {
                        is SegmentationState.Loading -> {
                            binding.blurProgress.visibility = View.VISIBLE
                            // set touch blocker
                            window?.setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            )
                        }
                        is SegmentationState.Completed -> {
                            // applySegmentationResult clears foregroundSelect, so a later
                            // Completed is ignored until the user taps the foreground slot again.
                            if (foregroundSelect) {
                                applySegmentationResult(segmentationState.segmentedBitmap)
                            }
                            binding.blurProgress.visibility = View.GONE
                            // The touch block must be lifted on every outcome, or the window would
                            // stay untouchable.
                            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }
                        else -> {
                            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            showToast(R.string.dialog_no_segment)
                            super.onBackPressed()
                        }
                    }
                    // Applies pending binding changes now rather than on the next frame.
                    binding.executePendingBindings()
                }
        )
    }

    private fun showOnboardingBoard() {
        // Counts how many times the board has shown. Example: a stored 0 shows it and writes 1, a
        // 1 shows it and writes 2, and a 2 or more skips it.
        val boardedPreference = getSharedPreferences("BOARDED", MODE_PRIVATE)
        val isShowed = boardedPreference.getInt("IS_SHOWED", 0)
        if (isShowed < 2) {
            boardedPreference.edit().putInt("IS_SHOWED", isShowed + 1).apply()
            // The menu stays hidden behind the board until its button is tapped, which restores
            // the menu and may show an interstitial.
            binding.selectedHeader.visibility = View.GONE
            binding.selectMenus.visibility = View.GONE
            binding.board.visibility = View.VISIBLE
            binding.boardImage.background = ContextCompat.getDrawable(
                this, R.drawable.board
            )
            binding.boardButton.setOnClickListener {
                binding.selectedHeader.visibility = View.VISIBLE
                binding.selectMenus.visibility = View.VISIBLE
                binding.board.visibility = View.GONE
                showInterstitialAd()
            }
        }
    }

    private fun observeBitmaps() {
        // Each bitmap BlurViewModel loads opens a crop fragment; the observer is tied to this
        // activity's lifecycle.
        blurViewModel.bitmapLiveData.observe(
            this,
            {
                startCropFragment(it)
            }
        )
    }

    private fun setNavigationListeners() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        binding.buttonPro.setOnClickListener {
            // Set before opening so that onBackPressed closes the subscription screen instead of
            // asking to exit.
            buttonProClicked = true
            openSubscription()
        }
        binding.continueButton.setOnClickListener {
            if (foregroundReady && backgroundReady) {
                // Stops segmentation updates before leaving; BlurActivity's OK result then
                // finishes this activity in onActivityResult.
                blurDisposables.safeDispose()
                val intent = Intent(this, BlurActivity::class.java)
                intent.putExtra("IS_FROM_MENU", true)
                startActivityForResult(intent, SHARE_REQUEST_CODE)
            } else {
                showToast(R.string.square_lib_load_error)
            }
        }
    }

    private fun setForegroundListeners() {
        binding.foregroundSelect.setOnClickListener {
            // Clears any previous cut-out before a new foreground pick, so an old result is not
            // kept alongside the new source.
            BlurStateHolder.setOriginalSegmentedBitmap(null)
            BlurStateHolder.setSegmentedBitmap(null)
            // A cancelled background pick must not send this crop to the background too.
            backSelect = false
            foregroundSelect = true
            selectFromGallery()
        }
        binding.foregroundCancel.setOnClickListener {
            BlurStateHolder.setOriginalSegmentedBitmap(null)
            BlurStateHolder.setSegmentedBitmap(null)
            // Clearing the cropped flag keeps onRestoreInstanceState from rebuilding a cancelled
            // foreground.
            foregroundCropped = false
            resetForeground()
        }
    }

    private fun setBackgroundListeners() {
        binding.backgroundSelect.setOnClickListener {
            // A cancelled foreground pick must not send this crop to the foreground too.
            foregroundSelect = false
            backSelect = true
            selectFromGallery()
        }
        binding.backgroundCancel.setOnClickListener {
            // resetBackground leaves BitmapStore.backgroundBitmap as it is; the cleared
            // backgroundReady is what blocks Continue.
            resetBackground()
        }
    }

    private fun initSegmentationViewModel() {
        segmentationViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(SegmentationViewModel::class.java).apply {
            // The type is set once, before any segmentation is started.
            setSegmentationType(SegmentationType.BACKGROUND)
        }
    }

    private fun loadSegmentation() {
        // Segments the last applied foreground crop; completion comes back through
        // observeBlurState.
        withBitmap(BitmapStore.sourceBitmap) {
            segmentationViewModel?.startSegmentation(it)
        }
    }

    /**
     * Returns the background slot to its empty look. A 2x2 blank bitmap replaces the picture, the
     * slot becomes tappable again, the stroke turns grey and Continue is greyed out.
     */
    private fun resetBackground() {
        backSelect = false
        backCropped = false
        withBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)) {
            binding.backgroundImage.setSrcBitmap(it)
        }
        binding.backgroundSelect.isClickable = true
        binding.backgroundImage.visibility = View.GONE
        binding.backgroundCancel.visibility = View.GONE
        binding.backgroundAdd.visibility = View.VISIBLE
        binding.backgroundSelect.setStrokeColor(ContextCompat.getColor(this, R.color.menuColor))
        backgroundReady = false
        updateContinueButtonDisabled()
    }

    /**
     * Mirrors resetBackground for the foreground; foregroundCropped is cleared by the cancel
     * listener, not here.
     */
    private fun resetForeground() {
        foregroundSelect = false
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        binding.foregroundImage.setSegmentedBitmap(bitmap)
        binding.foregroundSelect.isClickable = true
        binding.foregroundAdd.visibility = View.VISIBLE
        binding.foregroundImage.visibility = View.GONE
        binding.foregroundCancel.visibility = View.GONE
        binding.foregroundSelect.setStrokeColor(ContextCompat.getColor(this, R.color.menuColor))
        foregroundReady = false
        updateContinueButtonDisabled()
    }

    /**
     * Only restyles the button. The Continue click checks the ready flags itself, so the look is
     * kept in step by calling this whenever a flag drops.
     */
    private fun updateContinueButtonDisabled() {
        binding.continueButton.background =
            ContextCompat.getDrawable(this, R.drawable.bg_save_not_selected)
        binding.continueButtonText.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.menuColorNotSelectedVector
            )
        )
    }

    /**
     * Called from showForeground and showBackground once both ready flags are true.
     */
    private fun enableContinueButton() {
        binding.continueButton.background =
            ContextCompat.getDrawable(this, R.drawable.bg_save)
        binding.continueButtonText.setTextColor(ContextCompat.getColor(this, R.color.white_color))
    }

    private fun selectFromGallery() {
        // A grant in either callback path opens the gallery; a denial passes the first required
        // permission to handleDeniedPermission.
        permissionHelper.requestPermission(
            this,
            PermissionHelper.requiredPermissions(),
            STORAGE_PERMISSION_REQUEST_CODE,
            {
                openGallery()
            },
            {
            },
            PermissionCallbacks(
                { openGallery() },
                {
                    permissionHelper.handleDeniedPermission(
                        PermissionHelper.requiredPermissions()[0]
                    )
                }
            )
        )
    }

    /**
     * Uses the system image picker; if no app can handle it, a toast is shown instead of letting
     * the exception escape.
     */
    private fun openGallery() {
        val pickImageIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        pickImageIntent.type = "image/*"
        try {
            startActivityForResult(
                pickImageIntent,
                GALLERY_REQUEST_CODE
            )
        } catch (exception: ActivityNotFoundException) {
            showToast(R.string.save_image_lib_no_gallery)
        }
    }

    private fun showInterstitialAd() {
        // Non-pro users only see the ad after at least one segmentation has been applied.
        if (!isProUser(this) && segmentationSuccessful) {
            AdInterstitial.showInterstitial(this)
        }
    }

    /**
     * Shows the exit overlay in place of leaving at once. Pro users get the exit ad removed first.
     * Both button listeners are set again each time, replacing the earlier ones: cancel hides the
     * overlay, and quit hides it and finishes.
     */
    private fun showExitDialog() {
        if (isProUser(this)) {
            ExitAdProvider.removeAd(this)
        }
        binding.layoutExit.visibility = View.VISIBLE
        binding.layoutExit.findViewById<TextView>(R.id.textViewExit)
            .text = getString(R.string.cancel_editing_header)
        binding.layoutExit.findViewById<TextView>(R.id.textViewExitText)
            .text = getString(R.string.cancel_editing_text)
        binding.layoutExit.findViewById<TextView>(R.id.exit_screen_ok)
            .text = getString(R.string.quit_button)
        binding.layoutExit.findViewById<TextView>(R.id.exit_screen_cancel)
            .setOnClickListener {
                binding.layoutExit.visibility = View.GONE
            }
        binding.layoutExit.findViewById<TextView>(R.id.exit_screen_ok)
            .setOnClickListener {
                binding.layoutExit.visibility = View.GONE
                finish()
            }
    }

    /**
     * Fills the foreground slot with the source bitmap and its segmented layer. The result is
     * stored as both the original and the working segmented bitmap in BlurStateHolder, and the
     * pending foreground pick is marked as done. It is also used on restore with the held
     * segmented bitmap.
     */
    private fun applySegmentationResult(segmentationResult: Bitmap?) {
        showForeground()
        withBitmap(BitmapStore.sourceBitmap) {
            binding.foregroundImage.setSrcBitmap(it)
        }
        withBitmap(segmentationResult) {
            binding.foregroundImage.setSegmentedBitmap(it)
        }
        BlurStateHolder.setOriginalSegmentedBitmap(segmentationResult)
        BlurStateHolder.setSegmentedBitmap(segmentationResult)
        // Forces a redraw now that both layers have changed.
        binding.foregroundImage.invalidate()

        foregroundSelect = false
        segmentationSuccessful = true
    }

    /**
     * Opens the crop screen on top of the menu and records that it is open. Both apply and cancel
     * pop it through the superclass back handler, which bypasses this class's back logic.
     * commitAllowingStateLoss lets the commit go ahead even if the state has already been saved.
     */
    private fun startCropFragment(bitmap: Bitmap) {
        galleryOpened = true
        val cropFragment = ImageCropFragment.newInstance(CropRequest(true, true))
        cropFragment.setBitmap(bitmap)
        cropFragment.setOnApplyListener {
            val croppedBitmap = it.croppedBitmap
            // A null crop is routed nowhere, but the fragment is still popped below.
            if (backSelect && croppedBitmap != null) {
                showBackground()
                backCropped = true
                withBitmap(croppedBitmap) {
                    binding.backgroundImage.setSrcBitmap(it)
                }
                BitmapStore.backgroundBitmap = croppedBitmap
            }
            // The foreground slot is not shown yet; it appears once segmentation completes and
            // applySegmentationResult runs.
            if (foregroundSelect && croppedBitmap != null) {
                BitmapStore.sourceBitmap = croppedBitmap
                foregroundCropped = true
                loadSegmentation()
            }
            galleryOpened = false
            super.onBackPressed()
        }
        cropFragment.setOnCancelListener {
            galleryOpened = false
            super.onBackPressed()
        }

        supportFragmentManager.beginTransaction().add(R.id.crop_container, cropFragment)
            .addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * Marks the foreground ready and turns on Continue if the background is ready too; the slot
     * stops reacting to taps until it is cancelled.
     */
    private fun showForeground() {
        binding.foregroundImage.visibility = View.VISIBLE
        binding.foregroundCancel.visibility = View.VISIBLE
        binding.foregroundAdd.visibility = View.GONE
        binding.foregroundSelect.setStrokeColor(ContextCompat.getColor(this, R.color.white))
        binding.foregroundSelect.isClickable = false
        foregroundReady = true
        if (foregroundReady && backgroundReady) {
            enableContinueButton()
        }
    }

    private fun showBackground() {
        // Clearing the flag here stops a later crop from also landing in the background slot.
        backSelect = false
        binding.backgroundImage.visibility = View.VISIBLE
        binding.backgroundCancel.visibility = View.VISIBLE
        binding.backgroundSelect.setStrokeColor(ContextCompat.getColor(this, R.color.white))
        binding.backgroundAdd.visibility = View.GONE
        binding.backgroundSelect.isClickable = false
        backgroundReady = true
        if (foregroundReady && backgroundReady) {
            enableContinueButton()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result is ignored, so a cancelled picker leaves the select flags as they were
        // set.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            GALLERY_REQUEST_CODE -> {

                // The helper turns the picker data into an image state, which loadImageState turns
                // into a bitmap load.
                GalleryResultHelper.getResult(
                    this,
                    data
                ) {
                    loadImageState(it)
                }
            }
            SHARE_REQUEST_CODE -> {
                // The OK result from BlurActivity ends this screen too.
                finish()
            }
        }
    }

    /**
     * Remembers the state for restore, then loads it unless both slots already hold crops. Types
     * other than the three handled ones return without loading.
     */
    private fun loadImageState(state: ImageViewState) {
        imageViewState = state
        if (!backCropped || !foregroundCropped) {
            val request = when (state) {
                is MyPhotoViewState -> {
                    // Only gallery photos carry an orientation into the load request.
                    BitmapLoadRequest(
                        ImageRequest(galleryPhotoUri = state.galleryPhotoUri),
                        orientation = state.orientation
                    )
                }
                is OldGooglePhotoViewState -> {
                    BitmapLoadRequest(
                        ImageRequest(photoPath = state.photoPath)
                    )
                }
                is RemotePhotoViewState -> {
                    BitmapLoadRequest(
                        ImageRequest(remotePhotoUri = state.remotePhotoUri)
                    )
                }
                else -> return
            }
            blurViewModel.loadBitmap(request)
        }
    }

    override fun onBackPressed() {
        // Order matters: an open crop fragment is closed first, then an open subscription screen,
        // and only otherwise does the exit dialog appear.
        when {
            galleryOpened -> {
                galleryOpened = false
                super.onBackPressed()
            }
            buttonProClicked -> {
                buttonProClicked = false
                super.onBackPressed()
            }
            else -> {
                showExitDialog()
            }
        }
    }

    override fun onDestroy() {
        // Ends both streams so that no callback touches the binding after destruction.
        proDisposables.safeDispose()
        blurDisposables.safeDispose()
        super.onDestroy()
    }

    /**
     * Runs after onCreate, so the binding and view models exist. Cropped slots are rebuilt from
     * the held bitmaps. If a crop was open, its fragment is removed and the back stack popped, and
     * the saved image is loaded again so that bitmapLiveData opens a fresh crop fragment.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        backCropped = savedInstanceState.getBoolean(KEY_IS_BACK_CROPPED)
        foregroundCropped = savedInstanceState.getBoolean(KEY_IS_FORE_CROPPED)
        backSelect = savedInstanceState.getBoolean(KEY_IS_BACK_SELECTED)
        foregroundSelect = savedInstanceState.getBoolean(KEY_IS_FORE_SELECTED)
        segmentationSuccessful = savedInstanceState.getBoolean(KEY_SEGMENTATION)
        galleryOpened = savedInstanceState.getBoolean(KEY_IS_GALLERY_OPENED)
        buttonProClicked = savedInstanceState.getBoolean(KEY_IS_BUTTON_PRO_CLICKED)
        imageViewState = savedInstanceState.getParcelable(KEY_IMAGE_VIEW_STATE)
        if (backCropped) {
            // Sets backgroundReady as well, so Continue can come back on once the foreground is
            // also rebuilt.
            showBackground()
            withBitmap(BitmapStore.backgroundBitmap) {
                binding.backgroundImage.setSrcBitmap(it)
            }
        }
        if (foregroundCropped) {
            // Also sets segmentationSuccessful and clears foregroundSelect, as after a live
            // segmentation.
            applySegmentationResult(BlurStateHolder.segmentedBitmap())
        }
        if (galleryOpened) {
            try {
                supportFragmentManager.findFragmentById(R.id.crop_container)?.let { cropFragment ->
                    supportFragmentManager.beginTransaction().remove(cropFragment).commitAllowingStateLoss()
                }
                supportFragmentManager.popBackStack()
            } catch (exception: Error) {
                CrashLogger.logException(exception)
            }
            imageViewState?.run {
                restoreImageState(this)
            }
        }
    }

    /**
     * Same mapping as loadImageState, without the cropped check; any other type loads nothing.
     */
    private fun restoreImageState(state: ImageViewState) {
        when (state) {
            is MyPhotoViewState -> {
                blurViewModel.loadBitmap(
                    BitmapLoadRequest(
                        ImageRequest(galleryPhotoUri = state.galleryPhotoUri),
                        orientation = state.orientation
                    )
                )
            }
            is OldGooglePhotoViewState -> {
                blurViewModel.loadBitmap(
                    BitmapLoadRequest(
                        ImageRequest(photoPath = state.photoPath)
                    )
                )
            }
            is RemotePhotoViewState -> {
                blurViewModel.loadBitmap(
                    BitmapLoadRequest(
                        ImageRequest(remotePhotoUri = state.remotePhotoUri)
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the exit ad on every resume.
        ExitAdProvider.refreshAd(this)
        try {
            val subscriptionRepository = SubscriptionRepository.getInstance(this)
            // A new subscription is added on each resume; each emission updates the stored pro
            // flag and the layout through organizeLayoutWithProStatus.
            val lo = subscriptionRepository.observePurchaseState("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            proDisposables.add(
                lo.subscribe(::organizeLayoutWithProStatus)
            )
        } catch (exception: Exception) {
        }
    }

    /**
     * Saves the flags that onRestoreInstanceState reads back. The image state is only written when
     * present, and a missing key restores as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_BACK_CROPPED, backCropped)
        outState.putBoolean(KEY_IS_FORE_CROPPED, foregroundCropped)
        outState.putBoolean(KEY_IS_BACK_SELECTED, backSelect)
        outState.putBoolean(KEY_IS_FORE_SELECTED, foregroundSelect)
        outState.putBoolean(KEY_SEGMENTATION, segmentationSuccessful)
        outState.putBoolean(KEY_IS_GALLERY_OPENED, galleryOpened)
        outState.putBoolean(KEY_IS_BUTTON_PRO_CLICKED, buttonProClicked)
        imageViewState?.run {
            outState.putParcelable(KEY_IMAGE_VIEW_STATE, this)
        }
    }

    private fun openSubscription() {
        // Opens the subscription screen without onboarding. The first callback marks the user as
        // pro; the second clears buttonProClicked and may show an interstitial.
        val config = SubscriptionConfig(
            SubscriptionLaunchType.createDefault(),
            OnBoardingStrategy.DONT_ONBOARD,
            null
        )
        SubscriptionFragment.show(
            supportFragmentManager,
            R.id.pro_fragment_container,
            config,
            {
                organizeLayoutWithProStatus(true)
            },
            {
                buttonProClicked = false
                showInterstitialAd()
            }
        )
    }

    /**
     * Stores the pro flag on every call. Only a true value hides the button and removes the exit
     * ad; false leaves the layout unchanged.
     */
    private fun organizeLayoutWithProStatus(isProVersion: Boolean) {
        setProUser(this, isProVersion)
        if (isProVersion) {
            binding.buttonPro.visibility = View.GONE
            ExitAdProvider.removeAd(this)
        }
    }

    /**
     * Request codes tell results apart in onActivityResult and onRequestPermission handling; the
     * KEY strings name the saved-state bundle entries.
     */
    companion object {

        private const val STORAGE_PERMISSION_REQUEST_CODE = 124
        private const val GALLERY_REQUEST_CODE = 126
        private const val SHARE_REQUEST_CODE = 9059

        private const val KEY_IS_BACK_CROPPED = "CROPPED_BACK"
        private const val KEY_IS_FORE_CROPPED = "CROPPED_FORE"
        private const val KEY_IS_BACK_SELECTED = "BACK_SELECT"
        private const val KEY_IS_FORE_SELECTED = "FORE_SELECT"
        private const val KEY_SEGMENTATION = "SEGMENTATION_SUCCESSFUL"
        private const val KEY_IS_GALLERY_OPENED = "IS_GALLERY_OPENED"
        private const val KEY_IS_BUTTON_PRO_CLICKED = "IS_BUTTON_PRO_CLICKED"
        private const val KEY_IMAGE_VIEW_STATE = "KEY_IMAGE_VIEW_STATE"
    }
}
