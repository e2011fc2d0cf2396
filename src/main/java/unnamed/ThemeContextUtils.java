package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen under "keyLanguage" to a context.
 */
public final class ThemeContextUtils {
    private ThemeContextUtils() {
    }

    /**
     * Returns a context whose configuration carries the resolved locale, or null when no locale
     * can be resolved yet (the resolver is set up by the Application). With setDefault the locale
     * also becomes the process default, so formatting follows the chosen language.
     */
    public static Context wrap(Context base, boolean setDefault) {
        LocaleResolver resolver = LocaleResolver.instance;
        if (base == null || resolver == null) {
            return null;
        }
        Locale locale = resolver.resolveLocale();
        if (locale == null) {
            return null;
        }
        if (setDefault) {
            Locale.setDefault(locale);
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
