/*
 * Chooses the app's display locale. A saved language preference, read as an index into the
 * entriesLanguage array, wins when it is in range. Otherwise each system locale is tried in order
 * and matched by language against the array entries, and the first match is returned. English is
 * the result when nothing matches. The class also acts as a Glide model loader factory that builds
 * a MediaStoreVideoThumbLoader from the stored context, so context must be set before build or
 * resolveLocale is called.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;

import app.zenrodor.R;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader;

import java.util.Locale;

public final class LocaleResolver implements ModelLoaderFactory {
    public static LocaleResolver instance;
    public Context context;

    /**
     * Null or empty tags map to English, and underscores become hyphens so resource-style tags
     * parse as language tags: "pt_BR" gives the Locale pt-BR.
     */
    public static Locale parseLocaleTag(String localeTag) {
        if (localeTag == null || localeTag.isEmpty()) {
            return Locale.ENGLISH;
        } else {
            return Locale.forLanguageTag(localeTag.replace('_', '-'));
        }
    }

    public final Locale resolveLocale() {
        int index;
        index = 0;
        try {
            // A missing or non-numeric preference leaves index at 0, which the check below treats
            // as following the system locales.
            index = Integer.parseInt(MultiTypeHolder.altInstance.getStringPref("keyLanguage", "0"));
        } catch (NumberFormatException ignored) {
            // Defaults to index 0
        }
        String[] languageTags = context.getResources().getStringArray(R.array.entriesLanguage);
        // Entry 0 is never chosen here or in the scan below. Negative or too-large indices also
        // fall through to the system locales.
        if (index > 0 && index < languageTags.length) {
            return parseLocaleTag(languageTags[index]);
        }
        LocaleList configuredLocales = Resources.getSystem().getConfiguration().getLocales();
        for (int i = 0; i < configuredLocales.size(); ++i) {
            Locale locale = configuredLocales.get(i);
            String language = locale.getLanguage();
            String country = locale.getCountry();
            String preferredTag = null;
            // For es, pt and zh, preferredTag is set from the country or script. For any other
            // language it stays null, so the country decides the match.
            switch (language) {
                case "es":
                    if (!country.isEmpty() && !"".equals(country) && !"".equals(country)) {
                        preferredTag = "";
                        break;
                    }
                    preferredTag = "";
                    break;
                case "ku":
                    String script = locale.getScript();
                    if ("Arab".equals(script)) {
                        language = "";
                    }
                    // falls through
                default:
                    preferredTag = null;
                    break;
                case "pt":
                    switch (country) {
                        case "AO":
                        case "CV":
                        case "GQ":
                        case "GW":
                        case "MO":
                        case "MZ":
                        case "PT":
                        case "ST":
                        case "TL":
                            preferredTag = "";
                            break;
                        default:
                            preferredTag = "";
                            break;
                    }
                    break;
                case "zh":
                    script = locale.getScript();
                    if ("Hant".equals(script) || script.isEmpty() && ("".equals(country) || "".equals(country) || "".equals(country))) {
                        preferredTag = "";
                    } else {
                        preferredTag = "";
                    }
                    break;
            }
            String bestTag = null;
            // Scans the entries from index 1. An entry equal to preferredTag wins at once. With no
            // preferred tag, an entry with the locale's country wins. Otherwise the first entry
            // with the same language is kept as the fallback. For example, system fr-CA with
            // entries fr and fr-CA keeps fr first, then fr-CA matches the country and stops the
            // scan.
            for (int t = 1; t < languageTags.length; ++t) {
                String languageTag = languageTags[t];
                Locale candidate = Locale.forLanguageTag(languageTag);
                if (language.equals(candidate.getLanguage())) {
                    if (languageTag.equalsIgnoreCase(preferredTag)) {
                        bestTag = languageTag;
                        break;
                    } else if (preferredTag == null && country.equals(candidate.getCountry())) {
                        bestTag = languageTag;
                        break;
                    } else if (bestTag == null) {
                        bestTag = languageTag;
                    }
                }
            }
            // A later system locale is tried only when no entry shares this locale's language.
            if (bestTag != null) {
                return parseLocaleTag(bestTag);
            }
        }
        return Locale.ENGLISH;
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory registry) {
        return new MediaStoreVideoThumbLoader(context);
    }

    @Override
    public final void teardown() {
    }
}
