/*
 * Stores a list of string ids as a single JSON string in a private SharedPreferences file, using
 * one Gson instance to encode on write and decode on read. setFetchedIds replaces the whole stored
 * list each time. getFetchedIds decodes it back and returns an empty list when the key is absent.
 * isFetchedBefore never decodes anything and only checks that some non-empty string is stored.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BackgroundDataPreferences(appContext: Context) {

    companion object {
        private const val BACKGROUND_PREFERENCES_NAME = "BACKGROUND_PREFERENCES_NAME"
        private const val KEY_FETCHED_IDS = "KEY_FETCHED_IDS"
    }

    private val backgroundDataPreferences: SharedPreferences =
            appContext.getSharedPreferences(BACKGROUND_PREFERENCES_NAME, Context.MODE_PRIVATE)

    private val gson = Gson()

    fun getFetchedIds(): List<String> {
        val idsJson = backgroundDataPreferences.getString(KEY_FETCHED_IDS, null)
                ?: return ArrayList()

        // Unreadable or malformed stored data yields an empty list
        return try {
            gson.fromJson(idsJson, object : TypeToken<List<String?>?>() {}.type)
        } catch (exception: Exception) {
            ArrayList()
        }
    }

    fun isFetchedBefore(): Boolean {
        val idsJson = backgroundDataPreferences.getString(KEY_FETCHED_IDS, null)

        // An empty list passed to setFetchedIds is stored as "[]", so it still counts as fetched
        // here.
        return !idsJson.isNullOrEmpty()
    }

    fun setFetchedIds(ids: List<String?>) {
        val idsJson = gson.toJson(ids)
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following read sees the new ids.
        backgroundDataPreferences.edit().putString(KEY_FETCHED_IDS, idsJson).apply()
    }
}
