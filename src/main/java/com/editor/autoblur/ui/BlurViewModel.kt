/*
 * Runs the editor's two background jobs as Singles on the io scheduler and hands their results to
 * the main thread through LiveData. Each job raises the loading state before it starts and lowers
 * it in doFinally, whether it succeeds or fails. Failures go only to CrashLogger, so the result
 * LiveData keeps its previous value. All subscriptions sit in one CompositeDisposable, which
 * onCleared disposes.
 */
package com.editor.autoblur.ui

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.crash.logging.CrashLogger
import app.editor.autoblur.bitmap.BitmapCreator
import app.editor.autoblur.bitmap.model.BitmapInfo
import app.editor.autoblur.bitmap.model.BitmapInfoRequest
import app.lib.blur.gallery.request.ImageRequest
import com.editor.autoblur.data.GalleryImageRequest
import com.editor.autoblur.data.ReadyToSaveBitmapData
import com.editor.autoblur.util.FileCopyHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/** A saved image copied into the gallery. */
class CopiedFile(val dstFile: File)

/** The editor's work off the main thread: reading a picked background for the crop, and copying a saved image to the gallery. */
class BlurViewModel(application: Application) : AndroidViewModel(application) {
    private val bitmapCreator = BitmapCreator(application)
    private val fileCopyHelper = FileCopyHelper(application)
    private val disposables = CompositeDisposable()
    /**
     * Starts as not loading, so observers get a value before any job runs.
     */
    private val mainViewState = MutableLiveData(MainViewState(false))
    private val cropBitmap = MutableLiveData<Bitmap?>()
    private val share = MutableLiveData<CopiedFile>()

    fun mainViewStateLiveData(): LiveData<MainViewState> = mainViewState
    fun cropBitmapLiveData(): LiveData<Bitmap?> = cropBitmap
    fun shareLiveData(): LiveData<CopiedFile> = share

    /**
     * Uses setValue, so it must be called on the main thread; the jobs' doFinally runs there
     * because it comes after observeOn.
     */
    fun setLoading(isLoading: Boolean) {
        mainViewState.value = MainViewState(isLoading)
    }

    /**
     * The file at the path is read with its maxSize limit and no rotation; the decoded bitmap goes
     * to cropBitmap.
     */
    fun loadGalleryImage(request: GalleryImageRequest) {
        setLoading(true)
        disposables.add(
            bitmapCreator.createBitmap(BitmapInfoRequest(BitmapInfo(ImageRequest(photoPath = request.path), maxSize = request.maxSize)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { setLoading(false) }
                .subscribe({ cropBitmap.value = it }, CrashLogger::logException)
        )
    }

    /**
     * A null path returns before the loading flag is raised, so nothing is copied or reported.
     */
    fun copyToGallery(data: ReadyToSaveBitmapData) {
        val path = data.path ?: return
        setLoading(true)
        disposables.add(
            fileCopyHelper.copyFile(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { setLoading(false) }
                .subscribe({ share.value = CopiedFile(it) }, CrashLogger::logException)
        )
    }

    override fun onCleared() {
        disposables.dispose()
    }
}

/** Makes a view model that takes the application (the editor's and the menu's BlurViewModel). */
class BlurViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    /**
     * Works by reflection: the requested class needs a public constructor that takes exactly an
     * Application, otherwise getConstructor throws NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getConstructor(Application::class.java).newInstance(application)
}
