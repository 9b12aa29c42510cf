package com.photoapp.blur.ui.editor.background.data

import com.elvalia.auto_blur_lib.ui.blur.controller.background.Status

/** A value on its way: loading, then a success with its data or an error with its cause. */
class Resource<T>(val status: Status, val data: T?, val error: Throwable?) {

    val isLoading: Boolean
        get() = status == Status.LOADING

    fun isCompleted(): Boolean = status != Status.LOADING

    fun isSuccess(): Boolean = status == Status.SUCCESS

    fun isError(): Boolean = status == Status.ERROR

    companion object {
        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)

        @JvmStatic
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(data: T?, error: Throwable): Resource<T> = Resource(Status.ERROR, data, error)
    }
}
