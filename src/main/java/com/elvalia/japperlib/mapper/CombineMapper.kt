package com.elvalia.japperlib.mapper

import com.elvalia.japperlib.data.Status

/** Makes one result out of the asset response and the remote one (null when the remote could not be read). */
interface CombineMapper<T, R> {
    fun combine(asset: T?, remote: T?, status: Status): R
}
