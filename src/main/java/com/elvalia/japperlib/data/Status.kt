package com.elvalia.japperlib.data

/** Which sources a japper request read: the app's asset alone, or the remote response too. */
enum class Status {
    ASSET,
    ASSET_AND_REMOTE;

    fun isRemoteLoaded(): Boolean = this == ASSET_AND_REMOTE
}
