/*
 * Resolves the app's display Locale from the saved language index and a string array of language
 * codes, and index 0 uses the system locale. init must run before getInstance returns non-null.
 * The resolved code is kept in mLang, so the system match runs only once until resetLang clears
 * it. Codes like pt-BR split into language and country, while plain codes give a language-only
 * Locale.
 */
package app.zenrodor.util;

import android.content.Context;
import android.text.TextUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.helper.SettingHelper;

import java.util.Locale;

public class LangConfig {

    public static LangConfig sInstance;
    public String mLang;
    public Context mContext;

    public LangConfig(Context context) {
        mContext = context;
    }

    public static LangConfig getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new LangConfig(context);
        }
    }

    public Locale getLocal() {
        try {
            int index = SettingHelper.getInstance().getIndexLang();
            String[] langCodes = mContext.getResources().getStringArray(R.array.entriesLanguage);

            String lang;
            if (index == 0) {
                String languageDefault = ZenroDorApplication.systemLocale.getLanguage();
                String country = null;
                try {
                    country = ZenroDorApplication.systemLocale.getISO3Country();
                } catch (Exception ex) {
                }
                boolean isLang = false;
                if (TextUtils.isEmpty(mLang)) {
                    String[] entryValues = mContext.getResources().getStringArray(R.array.entriesLanguage);
                    // Starts at 1 because entry 0 is the system slot; the first entry whose
                    // language matches and whose country is empty or equal wins, else entry 1 is
                    // used.
                    for (int i = 1; i < entryValues.length; i++) {
                        String entry = entryValues[i];
                        Locale locale = getSettingLocale(entry);
                        String language = locale.getLanguage();
                        String countryConfig = null;
                        try {
                            countryConfig = locale.getISO3Country();
                        } catch (Exception ex) {

                        }
                        if (language.equals(languageDefault) && (TextUtils.isEmpty(countryConfig) || countryConfig.equals(country))) {
                            isLang = true;
                            mLang = entry;
                            break;
                        }
                    }

                    if (!isLang) {
                        mLang = langCodes[1];
                    }
                }

                lang = mLang;
            } else {
                lang = langCodes[index];
            }

            // A missing code falls back to English, and so does any exception, such as an index
            // outside the array.
            if (TextUtils.isEmpty(lang)) {
                lang = "en";
            }

            setLang(lang);
            return getSettingLocale(lang);
        } catch (Exception e) {
            return new Locale("en");
        }

    }

    /**
     * Only the first two dash-separated parts are used; e.g. zh-TW gives language zh and country
     * TW.
     */
    public Locale getSettingLocale(String lang) {
        final String[] localeCodes = lang.contains("-") ? lang.split("-") : null;
        return localeCodes == null ? new Locale(lang) : new Locale(localeCodes[0], localeCodes[1]);
    }

    public void resetLang() {
        this.mLang = null;
    }

    public void setLang(String lang) {
        this.mLang = lang;
    }
}
