package com.sydania.news.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app's language to a context's resources. The language chosen by the config is saved,
 * so every later context (application, activities) is given the same one.
 */
class LocaleHelper {

    /** Saves the language (for example "EN") and applies it to the context, which is returned. */
    fun setNewLocale(context: Context, language: String): Context {
        // apply() updates the in-memory value at once and writes to disk later, so a setLocale
        // later in this process already sees the new language.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, language).apply()
        return update(context, language)
    }

    companion object {
        private const val PREFS = "locale_helper"
        private const val KEY = "language"

        @JvmField
        val instance = LocaleHelper()

        /** Applies the saved language to the context, which is returned; without one it is left as is. */
        fun setLocale(context: Context): Context {
            val language = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
            // Without a saved language the context is returned untouched.
            return if (language == null) context else update(context, language)
        }

        // The resources are updated in place, so the context keeps its class (App stays App).
        @Suppress("DEPRECATION")
        private fun update(context: Context, language: String): Context {
            // Locale lower-cases the language, so "EN" becomes "en".
            val locale = Locale(language)
            // Also changes the process-wide default, which formatting that uses the default locale
            // follows.
            Locale.setDefault(locale)
            val resources = context.resources
            // A copy is changed, not the resources' own configuration, and then applied as a
            // whole.
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
            return context
        }
    }
}
