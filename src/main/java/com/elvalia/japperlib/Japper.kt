package com.elvalia.japperlib

import android.content.Context
import android.net.Uri
import com.elvalia.japperlib.data.Status
import com.google.gson.Gson
import com.photoapp.blur.ui.editor.background.data.Resource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.URL

/**
 * Loads a JapperRequest off the main thread: the asset's JSON, then the remote url's, combined by
 * the request's mapper. The host of the remote url is taken from the setting
 * R.string.japper_remote_host when it is set.
 */
class Japper(private val context: Context) {
    private val gson = Gson()

    fun <T, R> load(request: JapperRequest<T, R>): Observable<Resource<R>> = Observable.fromCallable {
        val asset = context.assets.open(request.assetPath).bufferedReader().use { gson.fromJson(it, request.type) }
        val remote = request.remoteUrl?.let { readRemote(it, request.type) }
        Resource.success(request.combineMapper.combine(asset, remote, if (remote != null) Status.ASSET_AND_REMOTE else Status.ASSET))
    }.onErrorReturn { Resource.error(null, it) }
        .startWith(Resource.loading(null))
        .subscribeOn(Schedulers.io())

    private fun <T> readRemote(url: String, type: Class<T>): T? = try {
        val host = context.getString(R.string.japper_remote_host)
        val target = if (host.isEmpty()) url else Uri.parse(host).buildUpon().path(Uri.parse(url).path).build().toString()
        URL(target).openConnection().apply { connectTimeout = TIMEOUT_MILLIS; readTimeout = TIMEOUT_MILLIS }
            .getInputStream().bufferedReader().use { gson.fromJson(it, type) }
    } catch (e: IOException) {
        null
    }

    private companion object {
        const val TIMEOUT_MILLIS = 3000
    }
}
