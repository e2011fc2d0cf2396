/*
 * Maps short weight names such as regular or bold to font files under the fonts asset folder,
 * filled once when the class loads. The typefaces map starts empty beside it, and the shared
 * instance starts null.
 */
package app.gallery.media;

import app.zenrodor.ZenroDorApplication;

import java.util.HashMap;

public final class FontManager {
    public static final HashMap typefaces;
    public static final HashMap fontPaths;
    public static FontManager instance;
    public ZenroDorApplication app = null;

    static {
        HashMap hashMap = new HashMap();
        typefaces = hashMap;
        HashMap hashMap2 = new HashMap();
        fontPaths = hashMap2;
        hashMap2.put("regular", "fonts/SFProText-Regular.ttf");
        hashMap2.put("bold", "fonts/SFProText-Bold.ttf");
        hashMap2.put("semibold", "fonts/SFProText-SemiBold.ttf");
        hashMap2.put("light", "fonts/SFProText-Light.ttf");
        hashMap2.put("medium", "fonts/SFProText-Medium.ttf");
        hashMap2.put("thin", "fonts/SFProDisplay-Thin.ttf");
    }
}
