/*
 * Keeps one boolean per onboarding type in private shared preferences, keyed by the enum
 * constant's name, so a type never marked reads as unseen; apply() writes to disk in the
 * background, but isSeen sees the change at once.
 */
package app.blur.lib.ui.controller.background.gesture.onboarding

import android.content.Context
import com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture.OnBoardType

/** Which onboarding hints the user has seen, kept across starts. */
class GestureStateHandler(context: Context) {
    private val preferences = context.getSharedPreferences("ONBOARDING_GESTURES", Context.MODE_PRIVATE)

    fun isSeen(onBoardType: OnBoardType): Boolean = preferences.getBoolean(onBoardType.name, false)

    fun markSeen(onBoardType: OnBoardType) {
        preferences.edit().putBoolean(onBoardType.name, true).apply()
    }
}
