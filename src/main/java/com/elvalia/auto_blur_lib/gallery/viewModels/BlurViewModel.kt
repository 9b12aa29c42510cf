/*
 * Runs bitmap creation and file copying off the main thread with RxJava and hands the results to
 * the UI through LiveData. loadBitmap feeds bitmapLiveData, saveBitmap feeds fileLiveData, and
 * setProcessing drives stateLiveData. A failed save also sets processing to false. Every
 * subscription goes into one CompositeDisposable that onCleared disposes, so work still running
 * when the owner goes away is cancelled instead of posting to observers.
 */
package com.elvalia.auto_blur_lib.gallery.viewModels

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.editor.autoblur.bitmap.BitmapCreator
import app.editor.autoblur.bitmap.model.BitmapInfo
import app.editor.autoblur.bitmap.model.BitmapInfoRequest
import app.editor.autoblur.state.ProcessingState
import com.editor.autoblur.util.FileCopyHelper
import app.editor.autoblur.util.ReadyToSaveBitmapData
import app.editor.autoblur.util.SavedBitmapData
import com.editor.common.extensions.safeDispose

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BlurViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * This error handler does nothing, so a failed bitmap creation posts nothing and leaves
     * bitmapLiveData at its previous value.
     */
    private object IgnoreBitmapError : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }

    private object IgnoreSaveError : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }

    private val disposables = CompositeDisposable()

    /**
     * BLUR CREATION
     */

    private val bitmapCreator by lazy {
        BitmapCreator(app)
    }

    private val _bitmapLiveData = MutableLiveData<Bitmap>()
    val bitmapLiveData: LiveData<Bitmap>
        get() = _bitmapLiveData

    /**
     * Each call starts its own subscription. When calls overlap, bitmapLiveData keeps whichever
     * bitmap arrives last.
     */
    fun loadBitmap(bitmapInfo: BitmapInfo) {
        val disposable = bitmapCreator
            .createBitmap(BitmapInfoRequest(bitmapInfo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Assigning value is allowed only on the main thread, and observeOn(mainThread)
                // guarantees that here.
                _bitmapLiveData.value = it
            }, IgnoreBitmapError)

        disposables.add(disposable)
    }

    /**
     * SAVE
     */

    private val fileCopyHelper by lazy {
        FileCopyHelper(app)
    }

    private val _fileLiveData = MutableLiveData<SavedBitmapData>()
    val fileLiveData: LiveData<SavedBitmapData>
        get() = _fileLiveData

    /**
     * The fileName!! check runs at call time, so a null name throws to the caller before any copy
     * is scheduled. The copy result is paired with the request's id and name.
     */
    fun saveBitmap(readyToSaveBitmapData: ReadyToSaveBitmapData) {
        val disposable = fileCopyHelper
            .copyFile(readyToSaveBitmapData.fileName!!)
            .map {
                SavedBitmapData(readyToSaveBitmapData.id, readyToSaveBitmapData.fileName, it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // A failed copy posts no file; processing ends, so the caller is not left waiting.
            .doOnError { setProcessing(false) }
            .subscribe(Consumer {
                _fileLiveData.value = it
            }, IgnoreSaveError)

        disposables.add(disposable)
    }

    /**
     * STATE
     */

    private val _stateLiveData = MutableLiveData<ProcessingState>()
    val stateLiveData: LiveData<ProcessingState>
        get() = _stateLiveData

    fun setProcessing(isProcessing: Boolean) {
        _stateLiveData.value = ProcessingState(isProcessing)
    }

    /**
     * MISC
     */

    override fun onCleared() {
        disposables.safeDispose()
        super.onCleared()
    }

}
