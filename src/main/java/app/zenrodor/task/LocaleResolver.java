package app.zenrodor.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.gallery.media.AppSettings;
import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import feedback.FeedbackHandler;
import feedback.FeedbackResult;
import web.UrlOpener;

import java.util.Locale;

// Resolves the app Locale from the "keyLanguage" preference and passes
// submitted text on to a UrlOpener together with the resolved language.
public final class LocaleResolver
		implements FeedbackHandler {

	public String cachedLanguage;

	// True when cachedLanguage was resolved in auto mode.
	private boolean cachedAuto;

	public Context context;

	public static LocaleResolver instance;

	// Parses "language" or "language-country" codes.
	public static Locale parseLocale(String locale) {
		// "pt-BR" splits into Locale("pt", "BR"); a code without "-" such as "de" becomes a
		// language-only Locale.
		String[] lang = null;
		if (locale.contains("-")) {
			lang = locale.split("-");
		}
		if (lang == null) {
			return new Locale(locale);
		} else {
			return new Locale(lang[0], lang[1]);
		}
	}

	// Resolves the preferred app Locale. In "auto" mode (keyLanguage == 0)
	// the first language code matching the system locale is used, or the
	// first listed code if none matches; the result is cached.
	public Locale resolveLocale() {
		Context ctx = context;
		try {
			// keyLanguage holds an index into language_codes as a string. A non-numeric value or
			// an out-of-range index throws, and the catch below falls back to English.
			int currentLang =
					Integer.parseInt(((SharedPreferences) AppSettings.instance.preferences).getString("keyLanguage", "0"));

			String languages[] =
					ctx.getResources().getStringArray(R.array.language_codes);
			String code;
			if (currentLang == 0) {
				String systemLang = ZenroDorApplication.systemLocale.getLanguage();
				code = null;
				String systemCode = null;
				try {
					systemCode = ZenroDorApplication.systemLocale.getISO3Country();
				} catch (Exception ignored) {
				}
				// The cache is only reused in auto mode. An explicit choice always reads the array
				// again.
				if (TextUtils.isEmpty(cachedLanguage) || !cachedAuto) {
					String tags[] =
							ctx.getResources().getStringArray(R.array.language_codes);
					boolean found = false;
					// Starts at 1 because index 0 is the slot whose keyLanguage value means auto.
					for (int i = 1; i < tags.length; i++) {
						String currentLine = tags[i];
						Locale localeToTest = parseLocale(currentLine);
						String testLang = localeToTest.getLanguage();
						String testCode = null;
						try {
							// getISO3Country can throw for a country without a three-letter code,
							// which leaves testCode null.
							testCode = localeToTest.getISO3Country();
						} catch (Exception ignored) {
						}
						// A code with a country matches only if its ISO3 country equals the system
						// one. A language-only code matches any country.
						if (testLang.equals(systemLang)) {
							if (!TextUtils.isEmpty(testCode)) {
								if (!testCode.equals(systemCode)) continue;
							}
							code = currentLine;
							found = true;
							break;
						}
					}
					if (!found) {
						code = languages[1];
					}
				} else {
					code = cachedLanguage;
				}
			} else {
				code = languages[currentLang];
			}
			if (TextUtils.isEmpty(code)) {
				code = "en";
			}
			cachedAuto = currentLang == 0;
			cachedLanguage = code;
			return parseLocale(code);
		} catch (Exception ex) {
			return new Locale("en");
		}
	}

	@Override
	public FeedbackResult submitFeedback(String feedback) {
		new UrlOpener(context,
				cachedLanguage, feedback, null).open();
		return FeedbackResult.SUCCESS;
	}
}
