/*
 * Maps short style keys to bundled font asset paths and loads each font only once, caching the
 * Typeface in a static map so later requests for the same key reuse it. init must run before
 * getInstance returns a helper, and getTypeface reads assets through the context kept by the first
 * init.
 */
package app.zenrodor.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontHelper {
    public static HashMap<String, Typeface> FONT_MAP = new HashMap<>();
    public static HashMap<String, String> FONTS = new HashMap<>();
    public static FontHelper sInstance;
    public Context mContext;

    static {
        FONTS.put("regular", "fonts/SFProText-Regular.ttf");
        FONTS.put("bold", "fonts/SFProText-Bold.ttf");
        FONTS.put("semibold", "fonts/SFProText-SemiBold.ttf");
        FONTS.put("light", "fonts/SFProText-Light.ttf");
        FONTS.put("medium", "fonts/SFProText-Medium.ttf");
        FONTS.put("thin", "fonts/SFProDisplay-Thin.ttf");
    }

    public FontHelper(Context context) {
        this.mContext = context;
    }

    public static FontHelper getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new FontHelper(context);
        }
    }

    public String getFont(String fontDisplayTime) {
        return FONTS.get(fontDisplayTime);
    }

    public String getFontDefault() {
        return getFont("regular");
    }

    /**
     * Only the six keys put in the static block have an asset path; any other name reaches
     * createFromAsset with a null path.
     */
    public Typeface getTypeface(String name) {
        AssetManager am = mContext.getAssets();
        if (!FONT_MAP.containsKey(name)) {
            Typeface typeface = Typeface.createFromAsset(am, getFont(name));
            FONT_MAP.put(name, typeface);
            return typeface;
        }
        return FONT_MAP.get(name);
    }

}
