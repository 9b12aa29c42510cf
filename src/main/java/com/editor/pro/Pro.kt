package com.editor.pro

import android.content.Context

private const val PREFERENCES_NAME = "PRO_PREFERENCES"
private const val KEY_IS_APP_PRO = "KEY_IS_APP_PRO"

/** Whether the user has bought pro; set by setAppPro when a purchase ends as purchased. */
fun isAppPro(context: Context): Boolean =
    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(KEY_IS_APP_PRO, false)

fun setAppPro(context: Context, isPro: Boolean) {
    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_IS_APP_PRO, isPro).apply()
}
