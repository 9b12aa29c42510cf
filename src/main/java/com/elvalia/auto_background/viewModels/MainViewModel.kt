package com.elvalia.auto_background.viewModels

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.crash.logging.CrashLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import lib.core.background.state.BitmapCreationState
import lib.core.bitmap.creator.BitmapCreator
import lib.core.bitmap.creator.model.BitmapCreatorRequest
import lib.core.bitmap.creator.model.BitmapInfo
import lib.core.common.rx.DisposableUtils

/**
 * Holds the last created bitmap and the creation status as LiveData, so observers get the current
 * values again after a configuration change.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {
    //region Private Fields

    /**
     * composite disposable reference.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * bitmap creator instance.
     */
    private val bitmapCreator by lazy {
        BitmapCreator(app)
    }

    /**
     * internal bitmap live data.
     */
    private val bitmapLiveData = MutableLiveData<Bitmap>()

    /**
     * internal status live data for bitmap creation status.
     */
    private val statusLiveData = MutableLiveData<BitmapCreationState>().apply {
        // Starts as initial so observers receive a status before any bitmap is requested.
        value = BitmapCreationState.initial()
    }

    //endregion

    //region Public Methods

    /**
     * creates a bitmap for bitmap info.
     *
     * @param bitmapInfo creates bitmap with this info.
     */
    fun createBitmap(bitmapInfo: BitmapInfo) {
        // Each call adds another subscription to the composite; all of them are disposed together
        // in onCleared.
        compositeDisposable.add(
                this.bitmapCreator.create(BitmapCreatorRequest(bitmapInfo = bitmapInfo))
                        .u(Schedulers.b())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            // Runs at subscription time: status becomes STARTED, then the previous
                            // bitmap is recycled and the value cleared, so observers stop drawing it.
                            statusLiveData.value = BitmapCreationState(BitmapCreationStatus.STARTED)

                            // A failure while recycling is passed to CrashLogger and does not stop the
                            // new bitmap from being created.
                            try {
                                //recycle old bitmap.
                                if (bitmapLiveData.value != null && !bitmapLiveData.value!!.isRecycled) {
                                    bitmapLiveData.value?.recycle()
                                }
                                bitmapLiveData.value = null
                            } catch (exception: Exception) {
                                CrashLogger.logException(exception)
                            }
                        }
                        .d {
                            statusLiveData.value = BitmapCreationState(BitmapCreationStatus.DONE)
                        }
                        .subscribe(
                                {
                                    // Only a successful result sets the value; errors go to
                                    // IgnoreErrorConsumer, which drops them, so the value stays
                                    // null.
                                    bitmapLiveData.value = it
                                },
                                IgnoreErrorConsumer
                        )
        )
    }

    /**
     * gives bitmap live data to outside.
     */
    fun getBitmapLiveData(): LiveData<Bitmap> {
        return bitmapLiveData
    }

    /**
     * gives status live data to outside.
     */
    fun getStatusLiveData(): LiveData<BitmapCreationState> {
        return statusLiveData
    }

    //endregion

    //region Override Methods

    override fun onCleared() {
        // Releases every creation subscription before the view model goes away.
        DisposableUtils.dispose(compositeDisposable)
        super.onCleared()
    }

    //endregion

    //region Private Objects

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }
    }

    //endregion
}
