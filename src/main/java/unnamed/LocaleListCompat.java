/*
 * Value wrapper around a platform LocaleList built from comma-separated language tags. Equality
 * goes through the wrapper, while hashing and printing use the wrapped list directly.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new LocaleListWrapper(new LocaleList(new Locale[0])));
    public final LocaleListWrapper delegate;

    public LocaleListCompat(LocaleListWrapper wrapper) {
        this.delegate = wrapper;
    }

    /**
     * Null and the empty string both return the shared EMPTY instance. Otherwise "en-US,fr" yields
     * two locales in that order, and the -1 split limit keeps trailing empty entries, so "en,"
     * also yields two. The LocaleList constructor rejects repeated locales, so "en,en" throws
     * IllegalArgumentException.
     */
    public static LocaleListCompat forLanguageTags(String str) {
        if (str != null) {
            if (!str.isEmpty()) {
                String[] split = str.split(",", -1);
                Locale[] localeArr = new Locale[split.length];
                for (int i = 0; i < localeArr.length; i++) {
                    localeArr[i] = Locale.forLanguageTag(split[i]);
                }
                return new LocaleListCompat(new LocaleListWrapper(new LocaleList(localeArr)));
            }
        }
        return EMPTY;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof LocaleListCompat) && this.delegate.equals(((LocaleListCompat) obj).delegate);
    }

    @Override
    public final int hashCode() {
        return this.delegate.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.delegate.localeList.toString();
    }
}
