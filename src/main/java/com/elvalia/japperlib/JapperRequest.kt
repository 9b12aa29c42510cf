package com.elvalia.japperlib

import com.elvalia.japperlib.mapper.CombineMapper

/** A JSON document that the app ships as an asset and may find newer at a remote url, and how to combine the two. */
class JapperRequest<T, R> private constructor(
    val type: Class<T>,
    val assetPath: String,
    val remoteUrl: String?,
    val combineMapper: CombineMapper<T, R>
) {
    class Builder<T, R>(private val type: Class<T>) {
        private var assetPath = ""
        private var remoteUrl: String? = null
        private var combineMapper: CombineMapper<T, R>? = null

        fun assetPath(path: String) = apply { assetPath = path }

        fun remoteUrl(url: String) = apply { remoteUrl = url }

        fun combineMapper(mapper: CombineMapper<T, R>) = apply { combineMapper = mapper }

        fun build() = JapperRequest(type, assetPath, remoteUrl, requireNotNull(combineMapper) { "No combine mapper" })
    }
}
