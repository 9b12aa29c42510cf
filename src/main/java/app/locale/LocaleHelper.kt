package app.locale

import android.content.Context

object LocaleHelper {
    fun getLanguage(context: Context): String {
        // Returns the language code of the configuration's first, highest-priority locale.
        return context.resources.configuration.locales.get(0).language
    }
}
