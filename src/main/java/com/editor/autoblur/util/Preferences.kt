/*
 * Reads and writes boolean flags in one private SharedPreferences file; getValue returns the given
 * default for a key never written, and putValue's apply() saves in the background.
 */
package com.editor.autoblur.util

import android.content.Context

/** The editor's flags, kept in SharedPreferences. */
object Preferences {
    private const val PREFERENCES_NAME = "AUTO_BLUR_PREFERENCES"

    fun getValue(context: Context, key: String, defaultValue: Boolean): Boolean =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue)

    fun putValue(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
