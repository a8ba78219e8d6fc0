/*
 * Builds a copy of a configuration set to one language, which either updates a context's resources
 * in place or yields a new context from the stored choice; both ways also change the process-wide
 * default locale.
 */
package statussaver.app.shared.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app's chosen language, which LanguageClickListener stores under "lang" in "lang_pref".
 */
object LocaleHelper {
    fun setLocale(context: Context, language: String) {
        val resources = context.resources
        resources.updateConfiguration(configure(resources.configuration, language), resources.displayMetrics)
    }

    fun wrap(base: Context): Context {
        // With no stored language the base context comes back untouched.
        val language = base.getSharedPreferences("lang_pref", Context.MODE_PRIVATE).getString("lang", null)
            ?: return base
        return base.createConfigurationContext(configure(base.resources.configuration, language))
    }

    private fun configure(configuration: Configuration, language: String): Configuration {
        val locale = Locale(language)
        Locale.setDefault(locale)
        // Copying leaves the caller's configuration unchanged.
        val result = Configuration(configuration)
        result.setLocale(locale)
        return result
    }
}
