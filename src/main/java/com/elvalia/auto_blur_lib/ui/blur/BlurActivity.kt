/*
 * Runs the auto-blur editor screen. It decodes the picked image and runs background segmentation
 * on it. The user then picks a background and blur level, and the result goes through a filter
 * screen, is saved and opens a share screen. Segmentation results, background list updates and
 * billing state arrive through LiveData and RxJava streams and become data-binding updates and
 * visibility toggles. Overlay screens (segment edit, filter, crop, subscription, share) are
 * fragments on the back stack, each tracked by a flag here or in BlurStateHolder so that
 * onBackPressed can close the right one. Bitmaps and selection state survive recreation through
 * BlurStateHolder and BitmapStore, while the plain flags go through the saved-instance Bundle.
 */
package com.elvalia.auto_blur_lib.ui.blur

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.crash.logging.CrashLogger
import app.editor.autoblur.bitmap.BitmapCreator
import app.editor.autoblur.bitmap.model.BitmapInfo
import app.editor.autoblur.bitmap.model.BitmapInfoRequest
import app.lib.blur.gallery.request.ImageRequest
import com.editor.ads.BannerAdLoader
import com.editor.autoblur.R
import com.editor.autoblur.data.GalleryImageRequest
import com.editor.autoblur.data.PermissionResultListener
import com.editor.autoblur.data.ReadyToSaveBitmapData
import com.editor.autoblur.data.SaveEventData
import com.editor.autoblur.data.SavedBitmap
import com.elvalia.auto_blur_lib.databinding.ActivityBlurBinding
import com.editor.autoblur.ui.BlurViewModel
import com.editor.autoblur.ui.BlurViewModelFactory
import com.editor.autoblur.ui.blur.BlurApplyViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.event.SelectedBackgroundItemChangedEvent as BackgroundChangeEvent
import com.elvalia.auto_blur_lib.ui.blur.controller.background.BackgroundViewState as BackgroundListViewState
import com.editor.autoblur.ui.blur.controller.background.BackgroundViewModel
import com.editor.autoblur.ui.blur.controller.background.BackgroundViewModelFactory
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmap
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmapResult as BitmapBackgroundResult
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult
import com.editor.autoblur.ui.blur.controller.background.model.BackgroundProgressViewState
import com.editor.autoblur.ui.blur.controller.background.model.BackgroundResultViewState
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationResult
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationViewModel
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.GalleryItemViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.ImageItemViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.NoneItemViewState
import com.editor.autoblur.util.BitmapStore
import com.editor.autoblur.util.BlurEvents
import com.editor.autoblur.util.BlurStateHolder
import com.editor.autoblur.util.ImageSaver
import com.editor.autoblur.util.MediaScanner
import com.editor.autoblur.util.Preferences
import com.editor.autoblur.util.runIfNotNull
import com.editor.billing.PurchaseManager
import com.photoapp.blur.ui.editor.background.data.Resource
import com.editor.common.extensions.safeDispose
import com.editor.common.extensions.showToast
import com.editor.common.ui.seekbar.SimpleSeekBarChangeListener
import com.editor.common.util.path.PathProvider
import com.editor.dialogs.listener.ActionDialogListener
import com.editor.dialogs.viewmodel.NativeAdViewModel
import com.editor.imagefilter.FilterResult
import com.editor.imagefilter.FilterSelection
import com.editor.pro.isAppPro
import com.editor.pro.setAppPro
import com.elvalia.adlib.AdInterstitial
import com.elvalia.adlib.AdNativeDialog
import com.elvalia.auto_blur_lib.data.PathType
import com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture.OnBoardType
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.SegmentationEvents
import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.SegmentationType
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.ImageBackgroundSelectionView
import com.elvalia.auto_blur_lib.util.PermissionHelper
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.croppylib.ImageCropFragment
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.dialogslib.basic.BasicActionDialogConfig
import com.elvalia.dialogslib.nativeadbasic.BasicNativeAdActionBottomDialogFragment
import com.elvalia.imagefilterlib.FilterAdsConfig
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagefilterlib.PresetFilterConfig
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.imagesharelib.ShareFragmentConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BlurActivity : AppCompatActivity() {
  /**
   * Set while the subscription screen opened from the pro button is showing; onBackPressed clears
   * it when it pops that screen, and it is saved across recreation.
   */
  private var isProClicked = false
  /**
   * Premium flag of the last clicked background; a null premium value counts as false.
   */
  private var isPremium = false
  /**
   * True from launching the gallery picker until a crop is applied or a back press pops that flow.
   */
  private var isGalleryOpened = false
  private lateinit var binding: ActivityBlurBinding
  /**
   * Created lazily on the first edit and reused for every later edit; its pathChanged flag drives
   * the last branch of onBackPressed.
   */
  private var segmentEditFragment: SegmentEditFragment? = null
  /**
   * Both view models stay null until initViewModels runs, and every use goes through ?., so calls
   * made before that do nothing.
   */
  private var segmentationViewModel: SegmentationViewModel? = null
  private var backgroundViewModel: BackgroundViewModel? = null
  private var adViewModel: NativeAdViewModel? = null
  /**
   * Index and item of the chosen background, handed to BlurStateHolder on save and read back on
   * restore; the index is also passed to the image saver.
   */
  private var selectedIndex: Int = 0
  private var selectedItem: BackgroundItemViewState? = null
  /**
   * Background bitmap set by a crop or the menu path, kept so that a restored gallery background
   * can be put back on the blur view.
   */
  private var currentBitmapResult: BitmapBackgroundResult? = null
  private var imageSaver: ImageSaver? = null
  private var saveDisposable: Disposable? = null
  /**
   * Read from the IS_FROM_MENU extra; when set, segmentation completion reuses the stored
   * background bitmap instead of selecting a list item.
   */
  private var isFromMenu: Boolean = false
  /**
   * Set by onRestoreInstanceState; the next background result then replays the saved state once,
   * and the flag is cleared after that.
   */
  private var shouldRestoreSegment: Boolean = false

  /**
   * Created on first use and scoped to this activity through ViewModelProvider.
   */
  private val blurViewModel by lazy {
    ViewModelProvider(this, BlurViewModelFactory(application))[BlurViewModel::class.java]
  }

  private val permissionsHelper by lazy { PermissionHelper(this) }
  /**
   * disposables holds the segmentation stream; editDisposables holds the apply, segmented-bitmap
   * and billing streams. Both are disposed in onDestroy.
   */
  private val disposables = CompositeDisposable()
  private val editDisposables = CompositeDisposable()

  /**
   * Registered as a field initializer because result launchers must be registered before the
   * activity is started.
   */
  private val galleryResultLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      onGalleryResult(result)
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // requestWindowFeature must run before setContentView, which the binding call below performs.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_blur)

    // Order matters here. initializeFromIntent fills BitmapStore before loadSegmentation reads it.
    // initViewModels must run before the observers, the list configuration and the segmentation
    // start, because those reach the view models through ?. calls.
    readStoryFlag()
    resetBlurState()
    observeBillingState()
    initializeFromIntent()
    initAds()
    setupSeekBar()
    applySegmentationState()
    initViewModels()
    observeBackgroundViewModel()
    initializeBackgroundView()
    observeSegmentationState()
    initImageSaver()
    loadSegmentation()
    setupToolbarListeners()
    setItemViewConfig()
    setupEditButton()
    observeMainViewModel()
  }

  /**
   * Bitmap-sized state comes back from the BlurStateHolder singleton and flags come from the
   * Bundle. This runs after onCreate, so its effects show in later callbacks: shouldRestoreSegment
   * makes the next background result replay the saved background and blur level.
   */
  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    val holder = BlurStateHolder
    selectedItem = holder.savedItemViewState()
    selectedIndex = holder.savedSelectedIndex()
    currentBitmapResult = holder.savedBitmapResult()

    isGalleryOpened = savedInstanceState.getBoolean(KEY_IS_GALLERY_OPENED)
    isProClicked = savedInstanceState.getBoolean(KEY_IS_PRO_CLICKED)
    segmentationSuccess = savedInstanceState.getBoolean(KEY_IS_SEGMENTATION)
    saveStarted = savedInstanceState.getBoolean(KEY_SAVE_STARTED)
    notified = savedInstanceState.getBoolean(KEY_IS_NOTIFIED)
    showed = savedInstanceState.getBoolean(KEY_IS_SHOWED)
    isFound = savedInstanceState.getBoolean(KEY_IS_FOUND)
    shouldRestoreSegment = true
    segmentationCompleted = savedInstanceState.getBoolean(KEY_IS_SEGMENTATION_COMPLETED)
    // notified always ends up false after a restore, so a url match found before recreation is not
    // selected again from the restored flags alone.
    if (notified) {
      notified = false
    }
    // Overlay fragments recreated by the framework are removed and their back stack entries
    // popped, so the screen comes back without them. Only the crop flag is cleared here; the
    // filter and segment-edit flags stay as saved.
    if (holder.isFilterOpen()) {
      try {
        supportFragmentManager.findFragmentById(R.id.filterFragmentContainer)?.let {
          supportFragmentManager.beginTransaction()
            .remove(it).commitAllowingStateLoss()
        }
        supportFragmentManager.popBackStack()
      } catch (e: Error) {
        CrashLogger.logException(e)
      }
    }
    if (holder.isSegmentEditOpen()) {
      try {
        supportFragmentManager.findFragmentById(R.id.main_layout)?.let {
          supportFragmentManager.beginTransaction()
            .remove(it).commitAllowingStateLoss()
        }
        supportFragmentManager.popBackStack()
      } catch (e: Error) {
        CrashLogger.logException(e)
      }
    }

    if (holder.isCropOpen()) {
      try {
        supportFragmentManager.findFragmentById(R.id.image_crop_container)?.let {
          supportFragmentManager.beginTransaction()
            .remove(it).commitAllowingStateLoss()
        }
        supportFragmentManager.popBackStack()
        holder.setCropOpen(false)
      } catch (e: Error) {
        CrashLogger.logException(e)
      }
    }
  }

  /**
   * Mirrors onRestoreInstanceState: the selected item, bitmap result and index go to
   * BlurStateHolder, and the flags go to the Bundle under the companion keys.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    val holder = BlurStateHolder
    holder.saveItemViewState(selectedItem)
    holder.saveBitmapResult(currentBitmapResult)
    holder.saveSelectedIndex(selectedIndex)

    outState.putBoolean(KEY_IS_GALLERY_OPENED, isGalleryOpened)
    outState.putBoolean(KEY_IS_PRO_CLICKED, isProClicked)
    outState.putBoolean(KEY_IS_SEGMENTATION, segmentationSuccess)
    outState.putBoolean(KEY_SAVE_STARTED, saveStarted)
    outState.putBoolean(KEY_IS_NOTIFIED, notified)
    outState.putBoolean(KEY_IS_SHOWED, showed)
    outState.putBoolean(KEY_IS_FOUND, isFound)
    outState.putBoolean(KEY_IS_SEGMENTATION_COMPLETED, segmentationCompleted)
  }

  /**
   * fromStory decides whether a back press with an empty back stack after a successful
   * segmentation finishes at once instead of asking for confirmation.
   */
  private fun readStoryFlag() {
    fromStory = intent.getBooleanExtra("KEY_IS_FROM_STORY", false)
  }

  /**
   * The source is decoded with a maximum size of 1500, and blockingGet waits for it on the calling
   * thread. With no decoded source the activity shows an error toast and calls finish, but
   * onCreate's remaining steps still run.
   */
  private fun initializeFromIntent() {
    isFromMenu = intent.getBooleanExtra("IS_FROM_MENU", false)
    // SelectActivity hands the picked image over as the intent's data.
    intent.data?.let { BitmapStore.sourceBitmap = BitmapCreator(application).createBitmap(BitmapInfoRequest(BitmapInfo(ImageRequest(galleryPhotoUri = it), maxSize = 1500))).blockingGet() }
    // On the menu path, the segmented bitmap stored earlier is shown right away, before
    // segmentation runs again.
    if (isFromMenu) {
      val segmentedBitmap = BlurStateHolder.segmentedBitmap()
      segmentedBitmap?.let {
        binding.blurImage.setSegmentedBitmap(it)
      }
    }
    if (BitmapStore.sourceBitmap() == null) {
      showToast(R.string.square_lib_load_error)
      finish()
    }
  }

  /**
   * The blur view's matrix is copied into BlurStateHolder here and again in
   * applySegmentationState.
   */
  private fun setupToolbarListeners() {
    binding.blurImage.setMoving(true)
    BlurStateHolder.setBlurMatrix(binding.blurImage.getBlurMatrix())
    binding.backButton.setOnClickListener(::onBackClicked)
    binding.proButton.setOnClickListener(::onProClicked)
    binding.doneButton.setOnClickListener(::onDoneClicked)
  }

  private fun setupEditButton() {
    binding.editButton.setOnClickListener(::onApplyClicked)
  }

  /**
   * On a restore, reselects the saved item at its saved index. It then resets the segmentation
   * strip and sets the BACKGROUND type on the view, the view model and the strip. It runs from
   * onCreate and again after a url-matched item has been selected.
   */
  private fun applySegmentationState() {
    if (shouldRestoreSegment) {
      val selectedViewItem = selectedItem
      if (selectedViewItem != null) {
        backgroundViewModel?.selectBackground(selectedIndex, selectedViewItem)
      }
      shouldRestoreSegment = false
    }
    binding.backgroundSelectionContainer.resetSegmentation()
    BlurStateHolder.setBlurMatrix(binding.blurImage.getBlurMatrix())
    applySegmentationType()
  }

  private fun initializeBackgroundView() {
    // The strip starts slid out, below its own bounds; nothing slides it in, so it starts in.
    binding.backgroundSelectionContainer.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView).setSlidedIn(true)
    binding.backgroundSelectionContainer.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)
      .addItemClickListener { index, itemViewState ->
        isPremium = itemViewState.backgroundData.background.premium ?: false
        // The item maps to an id for events: None gives "none", an image gives its backgroundId or
        // an empty string, and gallery gives "gallery". The id is kept in backgroundId for the
        // save event.
        val selectedId = when (itemViewState) {
          is NoneItemViewState -> "none"
          is ImageItemViewState -> itemViewState.backgroundData.background.backgroundId ?: ""
          is GalleryItemViewState -> "gallery"
        }
        backgroundId = selectedId
        BlurEvents.sendBackgroundSelectedEvent(selectedId)
        // Premium backgrounds hide the done button and show the pro button until the user is pro
        binding.doneButton.visibility =
          if (isAppPro(this) || !isPremium) View.VISIBLE else View.GONE
        binding.proButton.visibility =
          if (isAppPro(this) || !isPremium) View.GONE else View.VISIBLE
        binding.proBadgeImage.visibility =
          if (isAppPro(this) || !isPremium) View.GONE else View.VISIBLE
        SegmentationEvents.sendBackgroundItemSelectedEvent(
          itemViewState.backgroundData.background.backgroundId.toString()
        )
        backgroundViewModel?.selectBackground(index, itemViewState)
      }
  }

  /**
   * The segmentation view model must exist first because the background view model's factory takes
   * its loader; both are scoped to this activity.
   */
  private fun initViewModels() {
    segmentationViewModel = ViewModelProvider(
      this,
      ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    )[SegmentationViewModel::class.java].apply {
      setSegmentationType(SegmentationType.BACKGROUND)
    }
    backgroundViewModel = ViewModelProvider(
      this,
      BackgroundViewModelFactory(
        segmentationViewModel!!.segmentationLoader(),
        application
      )
    )[BackgroundViewModel::class.java]

    blurViewModel.setLoading(false)
  }

  /**
   * Used only on the menu path after segmentation completes. The stored background bitmap becomes
   * a local result at selection index 1, as after a crop, and the gallery flag lets a later
   * restore put the same bitmap back.
   */
  private fun restoreMenuBackground() {
    if (isFromMenu && BitmapStore.backgroundBitmap() != null) {
      backgroundViewModel?.updateSelectedIndex(1)
      BlurStateHolder.setGalleryBackground(true)
      currentBitmapResult =
        BitmapBackgroundResult(
          BackgroundBitmap.Local(
            BitmapStore.backgroundBitmap()
          )
        )
      binding.blurImage.setCurrentBackgroundBitmapResult(currentBitmapResult!!)
      selectedItem = backgroundViewModel?.galleryItemViewState()
    }
  }

  /**
   * Two channels: the LiveData view state drives data binding, and the loader's Rx stream reports
   * Loading, Completed or other results. That stream is delivered on the main thread because
   * onSegmentationResult touches views and window flags.
   */
  private fun observeSegmentationState() {
    segmentationViewModel?.let { viewModel ->
      viewModel.segmentationViewStateLiveData()
        .observe(this) { segmentationViewState ->
          binding.segmentationViewState = segmentationViewState
          // executePendingBindings applies the new state now instead of on the next frame.
          binding.executePendingBindings()
        }
      disposables.add(
        viewModel.segmentationLoader().observeSegmentation()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            onSegmentationResult(it)
          }
      )
    }
  }

  /**
   * Starts segmentation of the decoded source. The outcome arrives through the stream subscribed
   * in observeSegmentationState, which is set up before this call.
   */
  private fun loadSegmentation() {
    runIfNotNull(BitmapStore.sourceBitmap()) {
      segmentationViewModel?.startSegmentation(it)
    }
  }

  /**
   * Non-pro users get a native ad dialog in the ad view model and a banner in nativeAdFrame; pro
   * users get neither. refreshNativeAd clears the ad once the user becomes pro.
   */
  private fun initAds() {
    adViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NativeAdViewModel::class.java]
    if (!isAppPro(this)) {
      adViewModel!!.setAdNativeDialog(AdNativeDialog(this, -1))
    }
    if (!isAppPro(this)) {
      BannerAdLoader(this, binding.nativeAdFrame)
    }
  }

  private fun setupSeekBar() {
    binding.seekBar.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
      // Only user drags are applied and stored, so setting progress from code, as
      // backgroundResultLoaded does on restore, does not write the level back again.
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
          binding.blurImage.updateBlurLevel(progress, true)
          BlurStateHolder.setBlurLevel(progress)
        }
      }
    })
  }

  /**
   * subscribeOn applies to the source wherever it sits in the chain, and observeOn puts the
   * subscriber on the main thread.
   */
  private fun observeAppliedBitmap() {
    editDisposables.add(
      binding.blurImage.getAppliedBitmapObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe {
          binding.viewState = BlurApplyViewState(it)
          binding.executePendingBindings()

          // On success, the done button and dialogShower are hidden while the filter screen is
          // open; onBackPressed shows them again when the filter closes.
          if (it.isSuccess()) {
            binding.doneButton.visibility = View.INVISIBLE
            binding.dialogShower.visibility = View.GONE

            showInterstitialAd()
            openFilterFragment(it.data as Bitmap)
          } else if (it.isError()) {
            CrashLogger.logException(Exception(it.error))
          }
        }
    )
  }

  /**
   * Used when the current background is transparent: the segmented bitmap skips the filter screen
   * and goes straight to onEditBitmapReady.
   */
  private fun observeSegmentedBitmap() {
    editDisposables.add(
      binding.blurImage.getSegmentedBitmapObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe {
          onEditBitmapReady(it)
        }
    )
  }

  private fun observeMainViewModel() {
    // A null crop bitmap is ignored.
    blurViewModel.cropBitmapLiveData().observe(this) {
      startCropFragment(it ?: return@observe)
    }
    // Each copied file opens the share screen. The file is passed to MediaScanner, and the share
    // flag is set so that onBackPressed pops this screen first. Home finishes the activity with a
    // result, and back goes through onBackPressed.
    blurViewModel.shareLiveData().observe(this) {
      MediaScanner(this, it.dstFile)
      BlurStateHolder.setShareOpen(true)
      val fragment = ImageShareFragment.newInstance(
        it.dstFile.absolutePath,
        ShareFragmentConfig(
          null,
          !isAppPro(this)
        )
      )
      fragment.setOnHomeListener {
        onBackPressedFromShare()
      }
      fragment.setOnBackListener {
        onBackPressed()
      }
      supportFragmentManager.beginTransaction()
        .add(R.id.image_share_fragment_container, fragment, "image_share_fragment")
        .addToBackStack("image_share_fragment")
        .commitAllowingStateLoss()
    }
    blurViewModel.mainViewStateLiveData().observe(this) {
      binding.mainViewState = it
      binding.executePendingBindings()
    }
  }

  /**
   * Starts with the none item as the selection; the four LiveData feed the result,
   * selection-change, progress and list handlers below.
   */
  private fun observeBackgroundViewModel() {
    binding.backgroundSelectionContainer.setupInitialSegmentation(SegmentationType.BACKGROUND)

    selectedItem = backgroundViewModel?.noneItemViewState()
    backgroundViewModel?.backgroundResultLiveData()?.observe(this) {
      backgroundResultLoaded(it)
    }

    backgroundViewModel?.backgroundChangeLiveData()?.observe(this) {
      backgroundSelection(it)
    }
    backgroundViewModel?.backgroundProgressLiveData()?.observe(this) {
      onBackgroundProgressShown(it)
    }
    backgroundViewModel?.backgroundListLiveData()?.observe(this) {
      onSegmentationItemsLoaded(it)
    }
  }

  /**
   * Works in two modes. After a restore, saved state is replayed. A gallery background reuses
   * currentBitmapResult; otherwise the holder's Completed load result is used, else the saved
   * item's load result, else the one just delivered. Normally the delivered load result is applied
   * and stored in BlurStateHolder so that a later restore can replay it.
   */
  private fun backgroundResultLoaded(resultViewState: BackgroundResultViewState) {
    if (shouldRestoreSegment) {
      with(BlurStateHolder) {
        if (isGalleryBackground()) {
          currentBitmapResult?.let {
            binding.blurImage.setCurrentBackgroundBitmapResult(
              it
            )
          }
        } else {
          if (backgroundLoadResult() is BackgroundLoadResult.Completed) {
            binding.blurImage.setBackgroundLoadResult(backgroundLoadResult())
          } else {
            if (savedItemViewState()?.loadResult != null) {
              savedItemViewState()?.loadResult?.let { loadResult ->
                binding.blurImage.setBackgroundLoadResult(loadResult)
              }
            } else {
              binding.blurImage.setBackgroundLoadResult(resultViewState.backgroundState.loadResult)
            }
          }
        }
        // The seek bar and the view both take the saved level, so the two agree after recreation.
        binding.seekBar.progress = blurLevel()
        binding.blurImage.updateBlurLevel(
          blurLevel(),
          true
        )
      }
      // Replayed once: later results are the user's new choices.
      shouldRestoreSegment = false
    } else {
      binding.blurImage.setBackgroundLoadResult(resultViewState.backgroundState.loadResult)
      BlurStateHolder.setBackgroundLoadResult(resultViewState.backgroundState.loadResult)
    }

    // Select the background found by its url once the list has been loaded
    if (!showed && notified) {
      // showed makes this one-shot: it is set after the first selection, so later results do not
      // jump back to the matched item.
      foundItem?.let { backgroundViewModel?.selectBackground(foundIndex, it) }
      binding.backgroundSelectionContainer.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)
        .scrollToPosition(foundIndex)
      applySegmentationState()
      showed = true
    }

    // An item whose backgroundId is "-1" also starts the gallery permission and picker flow.
    if (resultViewState.backgroundState.loadResult?.backgroundItem?.backgroundId == "-1") {
      selectFromGallery()
    }

    // Any item whose origin is not NONE shows the background onboarding view.
    if (resultViewState.backgroundState.item.origin != Origin.NONE) {
      binding.onBoardingView.showOnBoard(OnBoardType.BACKGROUND)
    }
  }

  /**
   * Forwards selection changes to the strip so it can mark the chosen item.
   */
  private fun backgroundSelection(changeEvent: BackgroundChangeEvent) {
    val imageItemView =
      binding.backgroundSelectionContainer.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)
    imageItemView.bindSelectedItemChanged(changeEvent)
  }

  /**
   * On each progress report, clears the strip items and marks the blur view as moving once
   * progress is above zero. It then passes the load result to the segmentation view model,
   * together with whether a background is selected.
   */
  private fun onBackgroundProgressShown(progressState: BackgroundProgressViewState) {
    val imageItemView =
      binding.backgroundSelectionContainer.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)
    imageItemView.clearItems()

    if (progressState.progress > 0) {
      binding.blurImage.setMoving(true)
    }
    backgroundViewModel?.let { viewModel ->
      val isBackgroundSelected = viewModel.isBackgroundSelected()
      segmentationViewModel?.onBackgroundLoaded(progressState.loadResult, isBackgroundSelected)
    }
  }

  /**
   * A null list state is ignored. The url lookup runs only until it finds a match, and only for
   * lists of more than 24 items.
   */
  private fun onSegmentationItemsLoaded(listViewState: BackgroundListViewState?) {
    if (listViewState != null) {
      val view = binding.backgroundSelectionContainer.findViewById<ImageBackgroundSelectionView>(
        R.id.backgroundSelectionView
      )

      view.bindCategoryState(listViewState.categoryViewState)
      view.bindBackgroundViewState(listViewState)

      // Look up the background whose url matches the stored one
      if (isFound.not() && listViewState.itemList.size > 24) {
        // return@forEachIndexed only ends the current iteration, like continue, so the !isFound
        // check is what keeps later matches out. Example: matches at indexes 30 and 40 leave
        // foundIndex at 30, and notified then lets the next backgroundResultLoaded select it.
        listViewState.itemList.forEachIndexed { index, backgroundViewState ->
          if (!isFound && backgroundViewState.backgroundData.background.backgroundUrl.toString()
              .contains(BlurStateHolder.backgroundUrl(), false)
          ) {
            foundItem = backgroundViewState
            foundIndex = index
            notified = true
            isFound = true
            return@forEachIndexed
          }
        }
      }
    }
  }

  /**
   * The edit fragment gets the current segmented bitmap each time it opens. The done button and
   * blur intensity stay hidden until updateSegmentedBitmap or a back press shows them again.
   */
  private fun onEditButtonClicked() {
    runIfNotNull(BitmapStore.sourceBitmap()) { sourceBitmap ->
      if (segmentEditFragment == null) {
        segmentEditFragment = SegmentEditFragment.create(sourceBitmap)
      }

      segmentEditFragment?.segmentedBitmap = BlurStateHolder.segmentedBitmap()
      segmentEditFragment?.clearCallback = {
        onBackPressed()
      }

      // Changes are reported back through onEditBitmapChanged, which also closes the fragment.
      segmentEditFragment?.bitmapChangeListener = { bitmap, edited ->
        onEditBitmapChanged(bitmap, edited)
      }

      supportFragmentManager.beginTransaction().replace(
        R.id.main_layout, segmentEditFragment!!, "Segment_Fragment"
      ).addToBackStack("segment_fragment")
        .commitAllowingStateLoss()

      BlurStateHolder.setSegmentEditOpen(true)
      binding.doneButton.visibility = View.INVISIBLE
      binding.blurIntensityText.visibility = View.INVISIBLE
    }
  }

  /**
   * All three parts are set to BACKGROUND, the only type this screen passes anywhere.
   */
  private fun applySegmentationType() {
    binding.blurImage.setCurrentSegmentationType(SegmentationType.BACKGROUND)
    segmentationViewModel?.setSegmentationType(SegmentationType.BACKGROUND)
    binding.backgroundSelectionContainer.setSegmentationType(SegmentationType.BACKGROUND)
  }

  /**
   * Item and index matched by url in onSegmentationItemsLoaded, consumed once by
   * backgroundResultLoaded.
   */
  private var foundItem: BackgroundItemViewState? = null

  private var foundIndex = 0

  private fun setItemViewConfig() {
    backgroundViewModel?.itemViewConfiguration()?.let {
      val imageItemView =
        binding.backgroundSelectionContainer.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)
      imageItemView.setItemViewConfiguration(it)
    }
  }

  /**
   * The edit-completed event is sent only with a bitmap; a null bitmap still closes the edit
   * screen.
   */
  private fun onEditBitmapChanged(bitmap: Bitmap?, finished: Boolean) {
    if (bitmap != null) {
      BlurEvents.sendEditCompletedEvent(finished)
    }
    updateSegmentedBitmap(bitmap)
  }

  /**
   * Shows the controls the edit screen hid and keeps a non-null bitmap in both the view and
   * BlurStateHolder. It then removes the fragment from main_layout and pops its entry. The
   * interstitial follows, subject to the checks in showInterstitialAd.
   */
  private fun updateSegmentedBitmap(bitmap: Bitmap?) {
    binding.blurIntensityText.visibility = View.VISIBLE
    binding.doneButton.visibility = View.VISIBLE
    if (bitmap != null) {
      binding.blurImage.setSegmentedBitmap(bitmap, false)
      BlurStateHolder.setSegmentedBitmap(bitmap)
    }
    try {
      supportFragmentManager.findFragmentById(R.id.main_layout)?.let {
        supportFragmentManager.beginTransaction().remove(it).commit()
      }
      supportFragmentManager.popBackStack()
    } catch (e: Error) {
      CrashLogger.logException(e)
    }
    BlurStateHolder.setSegmentEditOpen(false)
    showInterstitialAd()
  }

  /**
   * Only a RESULT_OK with both a uri and a resolvable path loads anything; any other result is
   * dropped silently.
   */
  private fun onGalleryResult(result: ActivityResult) {
    if (result.resultCode == RESULT_OK) {
      val safeUri = result.data?.data ?: return
      val safePath = PathProvider.getSafePath(this, safeUri) ?: return
      launchWithGallery(safePath)
    }
  }

  /**
   * The segmented bitmap is saved as if the filter screen had returned it with an empty
   * FilterSelection, so the save event carries that selection's ids.
   */
  private fun onEditBitmapReady(resource: Resource<Bitmap>) {
    binding.viewState = BlurApplyViewState(resource)
    binding.executePendingBindings()

    if (resource.isSuccess()) {
      applyEditResult(FilterResult(resource.data, null, null, FilterSelection()))
      showInterstitialAd()
    } else if (resource.isError()) {
      CrashLogger.logException(Exception(resource.error))
    }
  }

  /**
   * Loading blocks touch input on the window with FLAG_NOT_TOUCHABLE and shows the progress bar;
   * every other result clears the flag. Completed stores the segmented bitmap in BlurStateHolder
   * as both the original and the current copy. It then picks a starting background: the stored one
   * on the menu path, otherwise the list item at index 2 if the list already has one there.
   */
  private fun onSegmentationResult(result: SegmentationResult) {
    when (result) {
      is SegmentationResult.Loading -> {
        segmentationCompleted = false
        binding.saveProgressBar.visibility = View.VISIBLE
        window?.setFlags(
          WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
          WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
      }
      is SegmentationResult.Completed -> {
        segmentationCompleted = true
        segmentationSuccess = true
        binding.doneButton.visibility = View.VISIBLE
        binding.saveProgressBar.visibility = View.GONE
        BlurStateHolder.setOriginalSegmentedBitmap(result.segmentedBitmap)
        BlurStateHolder.setSegmentedBitmap(result.segmentedBitmap)
        if (isFromMenu) {
          restoreMenuBackground()
        } else {
          backgroundViewModel?.let { viewModel ->
            viewModel.backgroundListLiveData().value?.itemList?.getOrNull(2)
              ?.let { backgroundItem -> viewModel.selectBackground(2, backgroundItem) }
          }
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        result.segmentedBitmap?.let { segmentedBitmap ->
          binding.blurImage.setSegmentedBitmap(segmentedBitmap)
        }
      }
      else -> {
        // Any result other than Loading or Completed ends the screen with a toast.
        // super.onBackPressed skips this class's override, so no overlay check or dialog runs.
        segmentationCompleted = true
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        showToast(R.string.dialog_no_segment)
        super.onBackPressed()
      }
    }
    binding.executePendingBindings()
  }

  private fun onPremiumChanged(it: Boolean) {
    updatePremiumState(it)
  }

  /**
   * Clearing saveStarted lets interstitials show again after a failed save.
   */
  private fun onSaveError(error: Throwable) {
    saveStarted = false
    showToast(R.string.save_fail_text)
  }

  /**
   * Only a successful resource counts. The event reports backgroundId, the filter selection ids,
   * the seek bar level as text and the KEY_PATH_TYPE extra, which defaults to BACKGROUND. The
   * first save ever, tracked in preferences, sends a separate event. The gallery copy starts only
   * when the saved data has a file.
   */
  private fun onSaveSuccess(result: FilterResult, resource: Resource<SavedBitmap>) {
    if (resource.isSuccess()) {
      showToast(R.string.saved_to_gallery)
      val blurLevel = binding.seekBar.progress.toString()
      val pathType = intent.extras?.getParcelable<PathType>("KEY_PATH_TYPE")
      val saveEventData = SaveEventData(
        backgroundId,
        result.selection.filterId,
        result.selection.adjustmentId,
        result.selection.effectId,
        blurLevel,
        pathType ?: PathType.BACKGROUND
      )
      if (isFirstSave()) {
        markFirstSaveDone()
        BlurEvents.sendFirstSaveEvent(saveEventData)
      } else {
        BlurEvents.sendSaveEvent(saveEventData)
      }
      if (resource.data != null) {
        if (resource.data!!.file != null) {
          askPermissionForFileCopy(
            ReadyToSaveBitmapData(resource.data?.bitmap, resource.data?.file?.absolutePath)
          )
        }
      }
    }
  }

  /**
   * Example: with no bitmap result, null !is Transparent is true, so the filter path is taken;
   * only a Transparent background goes straight to saving through observeSegmentedBitmap.
   */
  private fun onDoneClicked(view: View) {
    val bitmapResult = binding.blurImage.getCurrentBitmapResult()
    if (bitmapResult?.backgroundBitmap !is BackgroundBitmap.Transparent) {
      BlurEvents.sendApplyClickedEvent()
      BlurStateHolder.setFilterOpen(true)
      observeAppliedBitmap()
    } else {
      observeSegmentedBitmap()
    }
  }

  private fun onProClicked(view: View) {
    isProClicked = true
    openSubscriptionFragment()
  }

  private fun onBackClicked(view: View) {
    onBackPressed()
  }

  /**
   * The edit screen opens only once segmentation has stored a bitmap in BlurStateHolder.
   */
  private fun onApplyClicked(view: View) {
    BlurEvents.sendEditClickedEvent()
    segmentEditFragment?.segmentedBitmap = BlurStateHolder.segmentedBitmap()
    BlurStateHolder.setSegmentEditOpen(true)
    if (BlurStateHolder.segmentedBitmap() != null) {
      onEditButtonClicked()
    }
  }

  /**
   * Both the direct-grant callback and the listener's granted callback open the picker. A denial
   * goes to handleDeniedPermission with the first required permission.
   */
  private fun selectFromGallery() {
    permissionsHelper.requestPermission(
      this,
      PermissionHelper.requiredPermissions(),
      REQ_CODE_GALLERY,
      { launchGalleryPicker() },
      {},
      PermissionResultListener(
        { launchGalleryPicker() },
        { permissionsHelper.handleDeniedPermission(PermissionHelper.requiredPermissions()[0]) }
      )
    )
  }

  /**
   * isGalleryOpened is set before launching, so back handling treats the picker flow as open. A
   * device with no picker gets a toast instead of an exception.
   */
  private fun launchGalleryPicker() {
    isGalleryOpened = true
    val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    photoPickerIntent.type = "image/*"
    try {
      galleryResultLauncher.launch(photoPickerIntent)
    } catch (e: ActivityNotFoundException) {
      showToast(R.string.save_image_lib_no_gallery)
    }
  }

  /**
   * The picked path is loaded with a size limit of 1500, the same limit used for the source image.
   */
  private fun launchWithGallery(path: String) {
    val params = GalleryImageRequest(path, 1500)
    blurViewModel.loadGalleryImage(params)
  }

  /**
   * Interstitials show only for non-pro users, after segmentation succeeded, with no save in
   * progress and no crop screen open.
   */
  private fun showInterstitialAd() {
    if (!isAppPro(this) && segmentationSuccess && !saveStarted && !BlurStateHolder.isCropOpen()) {
      AdInterstitial.showInterstitial(this)
    }
  }

  private fun onBackPressedFromShare() {
    BlurEvents.sendShareHomeEvent()
    finishWithResult()
  }

  /**
   * True from applyEditResult until the save fails or the gallery copy is requested; it keeps
   * interstitials off.
   */
  private var saveStarted = false

  /**
   * Set once Completed arrives; it gates interstitials and the story shortcut in onBackPressed.
   */
  private var segmentationSuccess = false

  /**
   * notified, showed and isFound drive the one-shot url lookup through three stages: found, then
   * waiting to be selected, then selected.
   */
  private var notified = false

  private var showed = false

  private var isFound = false

  private var fromStory = false

  /**
   * Also set when segmentation fails; onBackPressed does nothing while it is false.
   */
  private var segmentationCompleted = false

  /**
   * Id of the last clicked background for the save event; it stays "None" until the user clicks
   * one.
   */
  private var backgroundId: String = "None"

  /**
   * Clears the stored background uri state before returning RESULT_OK.
   */
  private fun finishWithResult() {
    BlurStateHolder.clearState("AUTO_BLUR_BACKGROUND_URI")
    setResult(RESULT_OK)
    finish()
  }

  /**
   * Only the primary button acts, finishing with a result; the secondary button does nothing here.
   */
  private fun showCancelEditingDialog() {
    val config = BasicActionDialogConfig(
      titleTextRes = R.string.cancel_editing_text,
      primaryButtonTextRes = R.string.yes,
      primaryButtonBackgroundColorRes = R.color.black,
      primaryButtonTextColorRes = R.color.white,
      secondaryButtonTextRes = R.string.cancel
    )
    val fragment = BasicNativeAdActionBottomDialogFragment.newInstance(config)
    fragment.setActionListener(object : ActionDialogListener {
      override fun onSecondaryButtonClicked() {
      }

      override fun onPrimaryButtonClicked() {
        finishWithResult()
      }
    })
    fragment.show(supportFragmentManager, "")
  }

  /**
   * The state is persisted with setAppPro. Becoming pro hides every pro control and shows done,
   * while losing pro leaves the visibilities as they are. In both cases the native ad is
   * refreshed.
   */
  private fun updatePremiumState(premiumStatus: Boolean) {
    setAppPro(this, premiumStatus)
    if (premiumStatus) {
      blurViewModel.setLoading(false)
      binding.doneButton.visibility = View.VISIBLE
      binding.proInfoText.visibility = View.GONE
      binding.proButton.visibility = View.GONE
      binding.proBadgeImage.visibility = View.GONE
    }
    refreshNativeAd()
  }

  /**
   * Exceptions thrown while subscribing are swallowed, leaving the screen in its current pro
   * state.
   */
  private fun observeBillingState() {
    try {
      editDisposables.add(
        PurchaseManager.getInstance(this).observePurchaseState("")
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            onPremiumChanged(it)
          }
      )
    } catch (throwable: Exception) {
    }
  }

  /**
   * A purchase marks the user pro; closing the screen resets isProClicked and may show an
   * interstitial.
   */
  private fun openSubscriptionFragment() {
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
        updatePremiumState(true)
      },
      {
        isProClicked = false
        showInterstitialAd()
      }
    )
  }

  private fun refreshNativeAd() {
    if (isAppPro(this)) {
      adViewModel?.clearAd()
    }
  }

  private fun initImageSaver() {
    imageSaver = ImageSaver(applicationContext)
  }

  /**
   * The direct-grant callback copies to the gallery and clears saveStarted. The listener's granted
   * callback does the same, then calls safeDispose on the shared subscriptions and on the save
   * subscription.
   */
  private fun askPermissionForFileCopy(readyToSaveBitmapData: ReadyToSaveBitmapData) {
    permissionsHelper.requestPermission(
      this,
      PermissionHelper.requiredPermissions(),
      REQ_CODE_SAVE_ASK,
      {
        blurViewModel.copyToGallery(readyToSaveBitmapData)
        saveStarted = false
      },
      {},
      PermissionResultListener(
        {
          blurViewModel.copyToGallery(readyToSaveBitmapData)
          saveStarted = false

          disposables.safeDispose()
          saveDisposable.safeDispose()
        },
        {
          permissionsHelper.handleDeniedPermission(PermissionHelper.requiredPermissions()[0])
        }
      )
    )
  }

  /**
   * Filter ads show only for non-pro users. An applied filter with a bitmap starts the save, and
   * the interstitial check runs either way. A purchase from inside the filter screen turns its ads
   * off and marks the user pro. A filter error shows a toast and finishes the activity.
   */
  private fun openFilterFragment(bitmap: Bitmap) {
    val filterFragment = ImageFilterFragment.newInstance(
      FilterTabConfig.createDefault(),
      FilterAdsConfig(
        isAppPro(this).not(),
        isAppPro(this).not()
      ),
      PresetFilterConfig()
    )

    filterFragment.setOnFilterAppliedListener { result ->
      if (result.bitmap != null) {
        binding.blurImage.invalidate()
        applyEditResult(result)
      }
      showInterstitialAd()
    }

    filterFragment.setOnCancelListener {
      onBackPressed()
    }

    filterFragment.setOnProClickedListener { type ->
      val config = SubscriptionConfig(
        SubscriptionLaunchType(type),
        OnBoardingStrategy.DONT_ONBOARD,
        null
      )
      SubscriptionFragment.show(
        supportFragmentManager,
        R.id.pro_fragment_container,
        config,
        { purchaseResult ->
          if (purchaseResult == PurchaseResult.PURCHASED) {
            filterFragment.setFilterAdsConfig(FilterAdsConfig(false, false))
            updatePremiumState(true)
          }
        },
        {
        }
      )
    }

    filterFragment.setOnErrorListener {
      Toast.makeText(
        this,
        "Error while saving.", Toast.LENGTH_SHORT
      ).show()
      finish()
    }
    filterFragment.setBitmap(bitmap)
    supportFragmentManager.beginTransaction()
      .add(R.id.filterFragmentContainer, filterFragment, "filter_Fragment")
      .addToBackStack("filter_fragment")
      .commitAllowingStateLoss()
  }

  /**
   * saveStarted is set first so interstitials stay off during the save. Any previous save
   * subscription is disposed, so only one save runs at a time.
   */
  private fun applyEditResult(result: FilterResult) {
    saveStarted = true

    with(BlurStateHolder) {
      clearState("AUTO_BLUR_BACKGROUND_URI")
    }

    saveDisposable.safeDispose()
    startBlurSave(result)
  }

  override fun onDestroy() {
    // The view models outlive this activity: their streams must not keep it. A running save is
    // left to finish.
    disposables.safeDispose()
    editDisposables.safeDispose()
    super.onDestroy()
  }

  /**
   * Nothing happens until segmentation has finished. With back stack entries, the overlays are
   * checked in a fixed order (share, filter, subscription, gallery, crop, then segment edit), and
   * only the first match is closed. Example: with both the share and filter flags set, only the
   * share flag is cleared and one entry popped.
   */
  override fun onBackPressed() {
    if (!segmentationCompleted) return
    if (supportFragmentManager.backStackEntryCount >= 1) {
      with(BlurStateHolder) {
        if (isShareOpen()) {
          setShareOpen(false)
          super.onBackPressed()
        } else if (isFilterOpen()) {
          setFilterOpen(false)
          binding.dialogShower.visibility = View.VISIBLE
          binding.doneButton.visibility = View.VISIBLE
          super.onBackPressed()
        } else if (isProClicked) {
          isProClicked = false
          super.onBackPressed()
        } else if (isGalleryOpened) {
          isGalleryOpened = false
          super.onBackPressed()
        } else if (isCropOpen()) {
          setCropOpen(false)
          super.onBackPressed()
        } else if (segmentEditFragment?.pathChanged != true) {
          binding.doneButton.visibility = View.VISIBLE
          binding.blurIntensityText.visibility = View.VISIBLE
          super.onBackPressed()
        } else {
          // The unsaved edit is dropped by clearing the fragment's bitmap and resetting
          // pathChanged before popping.
          if (segmentEditFragment?.pathChanged == true) {
            segmentEditFragment?.segmentedBitmap = null
            setSegmentEditOpen(false)
            segmentEditFragment?.pathChanged = false
            super.onBackPressed()
          }
        }
      }
    } else {
      // Empty back stack: after a successful segmentation opened from a story, finish at once;
      // otherwise ask for confirmation.
      if (segmentationSuccess) {
        if (fromStory) {
          finishWithResult()
        } else {
          showCancelEditingDialog()
        }
      } else {
        showCancelEditingDialog()
      }
    }
  }

  /**
   * With no saver yet, nothing is saved. Success and failure are delivered on the main thread to
   * onSaveSuccess and onSaveError.
   */
  private fun startBlurSave(result: FilterResult) {
    imageSaver?.let { saver ->
      saveDisposable = saver.saveBitmap(result.bitmap!!, selectedIndex)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            onSaveSuccess(result, it)
          },
          {
            onSaveError(it)
          }
        )
    }
  }

  /**
   * While the crop screen is open, the done button and blur intensity are hidden, and the crop
   * flag is set, which also keeps interstitials off. Applying turns the cropped bitmap into a
   * local background at selection index 1, marks it as a gallery background for restores and pops
   * the screen. Apply and cancel both call super.onBackPressed, skipping this class's back
   * handling.
   */
  private fun startCropFragment(bitmap: Bitmap) {
    BlurStateHolder.setCropOpen(true)
    val imageCropFragment = ImageCropFragment.newInstance(
      CropRequest(true, true)
    )
    imageCropFragment.setBitmap(bitmap)
    imageCropFragment.setOnApplyListener { croppedData ->
      backgroundViewModel?.updateSelectedIndex(1)
      currentBitmapResult = BitmapBackgroundResult(
        BackgroundBitmap.Local(
          croppedData.croppedBitmap
        )
      )
      currentBitmapResult?.let {
        binding.blurImage.setCurrentBackgroundBitmapResult(it)
      }
      with(BlurStateHolder) {
        setGalleryBackground(true)
        setCropOpen(false)
      }
      isGalleryOpened = false
      binding.blurIntensityText.visibility = View.VISIBLE
      binding.doneButton.visibility = View.VISIBLE
      super.onBackPressed()
    }
    imageCropFragment.setOnCancelListener {
      BlurStateHolder.setCropOpen(false)
      super.onBackPressed()
    }
    binding.doneButton.visibility = View.INVISIBLE
    binding.blurIntensityText.visibility = View.INVISIBLE
    supportFragmentManager.beginTransaction()
      .add(R.id.image_crop_container, imageCropFragment)
      .addToBackStack(null).commitAllowingStateLoss()
  }

  /**
   * Binds an empty apply state before anything loads.
   */
  private fun resetBlurState() {
    binding.viewState = BlurApplyViewState(
      null
    )
  }

  /**
   * Defaults to true, so the first save on a fresh install sends the first-save event;
   * markFirstSaveDone turns it off for good.
   */
  private fun isFirstSave(): Boolean {
    return Preferences.getValue(this, KEY_FIRST_SAVE, true)
  }

  private fun markFirstSaveDone() {
    Preferences.putValue(this, KEY_FIRST_SAVE, false)
  }

  companion object {
    /**
     * Request codes passed to PermissionHelper for the gallery and save permission requests.
     */
    const val REQ_CODE_GALLERY = 124
    const val REQ_CODE_SAVE_ASK = 128
    /**
     * Bundle keys for the flags saved in onSaveInstanceState; KEY_FIRST_SAVE is a preferences key
     * instead.
     */
    const val KEY_IS_PRO_CLICKED = "IS_BUTTON_PRO_CLICKED"
    const val KEY_IS_GALLERY_OPENED = "IS_GALLERY_OPENED"
    private const val KEY_SAVE_STARTED = "IS_SAVE_STARTED"
    private const val KEY_IS_FOUND = "IS_FOUND"
    private const val KEY_IS_SEGMENTATION = "IS_SEGMENTATION_SUCCESS"
    private const val KEY_IS_SHOWED = "IS_SHOWED"
    private const val KEY_IS_NOTIFIED = "IS_NOTIFIED"
    private const val KEY_IS_SEGMENTATION_COMPLETED = "key_is_segmentation_completed"
    private const val KEY_FIRST_SAVE = "key_is_first_save"
  }

}
