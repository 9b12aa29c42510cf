/*
 * Hosts an image filter screen that reads the launch extras, passes the image and ad settings to a
 * filter fragment, and reacts to that fragment's callbacks. After a filter is applied, a
 * continue-editing dialog offers share, save or a further edit action. Save and edit finish the
 * activity with the saved path in the result intent. An edit also adds the chosen action's
 * ordinal. Share copies the saved file into a directory under external storage on an IO thread,
 * then opens the share activity through resultLauncher, whose result leads to an interstitial for
 * non-pro users. disposable holds the pending copy so onDestroy can cancel it.
 */
package com.elvalia.imagefilterlib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import app.crash.logging.CrashLogger as CrashReporter
import com.elvalia.adlib.AdInterstitial
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.editor.pro.isAppPro
import com.elvalia.dialogslib.basic.BasicActionDialogConfig
import com.editor.dialogs.listener.ActionDialogListener as BasicActionDialogListener
import com.elvalia.dialogslib.continueediting.ContinueEditingDialogFragment
import com.elvalia.dialogslib.continueediting.ContinueEditingListener
import com.elvalia.dialogslib.continueediting.EditAction
import com.elvalia.dialogslib.nativeadbasic.BasicNativeAdActionBottomDialogFragment
import com.editor.autoblur.util.MediaScanner
import com.elvalia.imagefilterlib.params.ImageFilterParams
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.imagesharelib.ShareFragmentConfig

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.util.ArrayList

class ImageFilterActivity : AppCompatActivity() {

    companion object {
        /**
         * Extras the caller sets to configure this screen.
         */
        const val KEY_BUNDLE_MAX_SIZE = "KEY_BUNDLE_MAX_SIZE"
        const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        const val KEY_BUNDLE_EDIT_ACTIONS = "KEY_BUNDLE_EDIT_ACTIONS"
        const val KEY_BUNDLE_PRO_AVAILABLE = "KEY_BUNDLE_PRO_AVAILABLE"
        const val KEY_BUNDLE_FILTER_CONFIG = "KEY_BUNDLE_FILTER_CONFIG"

        /**
         * The save path is put on every RESULT_OK intent. The edit action is added only when one
         * was picked, and it is stored as an EditAction ordinal, so both sides rely on the same
         * enum order.
         */
        const val FINISH_KEY_SAVE_PATH = "savePath"
        const val FINISH_KEY_EDIT_ACTION = "editAction"
    }

    /**
     * Holds the latest share copy's subscription. Each share replaces it, and onDestroy disposes
     * it.
     */
    private var disposable: Disposable? = null
    /**
     * Filled once in onCreate from the launch ids and passed to every continue-editing dialog.
     */
    private val editActions = ArrayList<EditAction>()

    /**
     * Registered as a field initializer, so it exists before the activity starts. The share
     * screen's result is ignored apart from triggering the interstitial check.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        showInterstitialAfterResult(this@ImageFilterActivity, result)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back first unwinds any fragment back stack entries. Only with an empty stack does it ask
        // before leaving.
        if (supportFragmentManager.backStackEntryCount == 0) {
            showDiscardChangesDialog()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_filter)

        val extrasBundle = intent.extras
        // A missing extra yields -1 from getInt, while a null extras bundle yields 0. Either value
        // reaches ImageFilterParams.create unchanged.
        val maxSize = extrasBundle?.getInt(KEY_BUNDLE_MAX_SIZE, -1) ?: 0
        val imagePath = extrasBundle?.getString(KEY_BUNDLE_FILE_PATH, "")
        val editActionIds = extrasBundle?.getIntegerArrayList(KEY_BUNDLE_EDIT_ACTIONS)
        // This is null only when there are no extras, and it is compared with == true below, so
        // null counts as false.
        val isProAvailable = extrasBundle?.getBoolean(KEY_BUNDLE_PRO_AVAILABLE)
        val filterConfig = extrasBundle?.getParcelable<PresetFilterConfig>(KEY_BUNDLE_FILTER_CONFIG)
            ?: PresetFilterConfig()

        // Each id indexes EditAction.values() by ordinal, so id 0 maps to the first declared
        // action. An id outside the enum's range throws here.
        editActionIds?.forEach { theId ->
            editActions.add(EditAction.values()[theId])
        }

        // After a recreate the restored fragment is wired again; only a first start adds one.
        val filterFragment = (supportFragmentManager.findFragmentById(R.id.filterFragmentContainer) as? ImageFilterFragment
            ?: ImageFilterFragment.newInstance(
                filterTabConfig = FilterTabConfig.createDefault(),
                filterAdsConfig = FilterAdsConfig(
                    true,
                    isProAvailable == true && !isAppPro(this)
                ),
                presetFilterConfig = filterConfig
            )).apply {
                // The !! throws if the result has no downloadItem or no savedPath. Otherwise the
                // path is carried through the dialog to every finish or share step.
                setOnFilterAppliedListener { filterResult ->
                    onContinueEditing(
                        this@ImageFilterActivity,
                        this@ImageFilterActivity,
                        filterResult.downloadItem?.savedPath!!
                    )
                }
                // Cancel takes the same route as the back key: pop a fragment or ask to discard.
                setOnCancelListener { onBackPressed() }
                // The subscription screen is shown in filter_pro_container. Only a PURCHASED
                // result has an effect, and it turns off both ad flags on this fragment.
                setOnProClickedListener { subscriptionProductId: String ->
                    SubscriptionFragment
                        .show(
                            fragmentManager = supportFragmentManager,
                            containerViewId = R.id.filter_pro_container,
                            subscriptionConfig = SubscriptionConfig(
                                SubscriptionLaunchType(
                                    productId = subscriptionProductId
                                ),
                                OnBoardingStrategy.DONT_ONBOARD,
                                null
                            ),
                            onPurchased = { purchaseResult ->
                                if (purchaseResult == PurchaseResult.PURCHASED) {
                                    setFilterAdsConfig(FilterAdsConfig(false, false))
                                }
                            },
                            onBackPressed = {
                            }
                        )
                }
                // The activity finishes without calling setResult, so the caller gets
                // RESULT_CANCELED.
                setOnErrorListener {
                    Toast.makeText(this@ImageFilterActivity, "Error while saving.", Toast.LENGTH_SHORT).show()
                    finish()
                }
                // This runs for both a new and a restored fragment, so the image path and size
                // from the intent are set again after recreation.
                setImageParams(
                    ImageFilterParams.create(imagePath, maxSize)
                )
            }

        // Adding the fragment only on a first start keeps a second copy from stacking on the
        // fragment the manager restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.filterFragmentContainer, filterFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        // Disposing a copy that is still running stops its callbacks, so the share screen is not
        // launched for an activity that is going away.
        disposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Hides the wait overlay that the finish and share steps make visible, for example on
        // returning from the share screen.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.GONE
    }

    private fun onEditActionSelected(
        activity: Activity,
        editAction: EditAction,
        savePath: String
    ) {
        finishWithEditAction(editAction, savePath)
    }

    private fun onSaveOnly(activity: Activity, savePath: String) {
        finishWithSavePath(savePath)
    }

    private fun onShareSelected(
        activity: ImageFilterActivity,
        hostActivity: Activity,
        savePath: String
    ) {
        saveAndShare(hostActivity, savePath)
    }

    private fun onContinueEditing(
        activity: ImageFilterActivity,
        hostActivity: ImageFilterActivity,
        savePath: String
    ) {
        showContinueEditingDialog(hostActivity, savePath)
    }

    /**
     * Creates any missing parent directories and the target file, then copies the whole source
     * with transferFrom, starting at position 0, for source.size() bytes. FileOutputStream
     * truncates an existing destination, so a file with the same name is overwritten.
     */
    private fun copyFileAsync(destinationFile: File, sourceFile: File, emitter: CompletableEmitter) {
        if (destinationFile.parentFile?.exists()?.not() == true) {
            destinationFile.parentFile?.mkdirs()
        }

        if (!destinationFile.exists()) {
            destinationFile.createNewFile()
        }

        var source: FileChannel? = null
        var destination: FileChannel? = null

        try {
            source = FileInputStream(sourceFile).channel
            destination = FileOutputStream(destinationFile).channel
            destination.transferFrom(source, 0, source.size())
        } catch (e: Exception) {
            emitter.onError(e)
        } finally {
            source?.close()
            destination?.close()
            emitter.onComplete()
        }
    }

    private fun createCopyCompletable(sourceFile: File, destinationFile: File): Completable {
        // Completable.create defers the copy until subscription, so it runs on whichever scheduler
        // subscribeOn picks.
        return Completable.create { emitter ->
            copyFileAsync(
                destinationFile = destinationFile,
                sourceFile = sourceFile,
                emitter = emitter
            )
        }
    }

    private fun showInterstitialAfterResult(
        activity: ImageFilterActivity,
        result: ActivityResult?
    ) {
        // Only the pro flag decides this; the result is not read.
        if (!isAppPro(activity)) {
            AdInterstitial.showInterstitial(activity)
        }
    }

    private fun finishWithEditAction(editAction: EditAction, savePath: String) {
        // The overlay stays visible until finish takes effect, which blocks further taps.
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.VISIBLE
        val resultIntent = Intent()
        resultIntent.putExtra(FINISH_KEY_EDIT_ACTION, editAction.ordinal)
        resultIntent.putExtra(FINISH_KEY_SAVE_PATH, savePath)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun finishWithSavePath(savePath: String) {
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.VISIBLE
        val resultIntent = Intent()
        resultIntent.putExtra(FINISH_KEY_SAVE_PATH, savePath)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Builds the destination from the storage root, the directory string and the file name after
     * the last separator. For example, "/a/b/img.jpg" gives root + directory + "img.jpg". No
     * separator is inserted between the parts, so the resource string supplies them.
     */
    private fun saveAndShare(activity: Activity, savePath: String) {
        findViewById<RelativeLayout>(R.id.wait_layout).visibility = View.VISIBLE
        val destinationFilePath = Environment.getExternalStorageDirectory()
            .absolutePath + activity.getString(R.string.directory) + savePath.substringAfterLast(File.separator)
        val file = File(destinationFilePath)

        // Copies on the io scheduler and handles the outcome on the main thread. A failure is only
        // logged, and the wait overlay then stays until the next onResume.
        disposable = createCopyCompletable(sourceFile = File(savePath), destinationFile = file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                launchShareScreen(
                    activity = this@ImageFilterActivity,
                    outputFile = file,
                    context = activity
                )
            }, { throwable ->
                logError(throwable)
            })
    }

    private fun launchShareScreen(
        activity: ImageFilterActivity,
        outputFile: File,
        context: Activity
    ) {
        MediaScanner(activity.applicationContext, outputFile)
        // No download app name is given, and privacy mode is shown on the share screen.
        val shareResourceConfig = ShareFragmentConfig(downloadAppName = null, showPrivacyMode = true)

        val intent =
            ImageShareActivity.newIntent(
                context = context,
                resourceFilePath = outputFile.absolutePath,
                shareFragmentConfig = shareResourceConfig
            )

        // Launching through resultLauncher means that returning from sharing reaches
        // showInterstitialAfterResult.
        activity.resultLauncher.launch(intent)
    }

    private fun showContinueEditingDialog(activity: ImageFilterActivity, savePath: String) {
        // Every dialog gets the same editActions list built in onCreate.
        val continueEditingDialogFragment = ContinueEditingDialogFragment.newInstance(editActions)
        continueEditingDialogFragment.setActionListener(object :
            ContinueEditingListener {
            // Each callback captures savePath from this call, so the dialog acts on the file that
            // was just filtered.
            override fun onShareRequested() {
                onShareSelected(
                    activity = this@ImageFilterActivity,
                    hostActivity = activity,
                    savePath = savePath
                )
            }

            override fun onSaveRequested() {
                onSaveOnly(activity = this@ImageFilterActivity, savePath = savePath)
            }

            override fun onEditActionRequested(editAction: EditAction) {
                onEditActionSelected(
                    activity = this@ImageFilterActivity,
                    editAction = editAction,
                    savePath = savePath
                )
            }
        })
        // Added as a tagless fragment with commitAllowingStateLoss instead of show(), which
        // permits a commit even after state has been saved.
        supportFragmentManager.beginTransaction()
            .add(continueEditingDialogFragment, "")
            .commitAllowingStateLoss()
    }

    private fun showDiscardChangesDialog() {
        val discardChangesDialogFragment = BasicNativeAdActionBottomDialogFragment.newInstance(
            basicActionDialogConfig = BasicActionDialogConfig(
                titleTextRes = R.string.discard_changes,
                primaryButtonTextRes = R.string.yes,
                primaryButtonTextColorRes = R.color.color_white,
                primaryButtonBackgroundColorRes = R.color.color_black,
                secondaryButtonTextRes = R.string.cancel
            )
        ).apply {
            // Yes finishes without setting a result. Cancel runs no code in this listener.
            setActionListener(object : BasicActionDialogListener {
                override fun onSecondaryButtonClicked() {
                }

                override fun onPrimaryButtonClicked() {
                    finish()
                }

            })
        }
        discardChangesDialogFragment.show(supportFragmentManager, "")
    }

    private fun logError(throwable: Throwable) {
        // This is the only failure handling for the share copy, and it sends the throwable to the
        // crash logger.
        CrashReporter.logException(throwable)
    }
}
