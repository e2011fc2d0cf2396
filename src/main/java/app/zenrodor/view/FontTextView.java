package app.zenrodor.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

import unnamed.FontCache;
import unnamed.Styleables;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyFont(this, context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont(this, context, attrs);
    }

    public FontTextView(Context context) {
        super(context);
    }

    /**
     * The plain "myfont" attribute wins, and Styleables.fontAttrs is the fallback. Nothing changes
     * when attrs is null or neither gives a non-empty name.
     */
    public static void applyFont(TextView textView, Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        String fontName = attrs.getAttributeValue(null, "myfont");
        if (TextUtils.isEmpty(fontName)) {
            // The TypedArray is recycled in finally, so it is released even if reading throws.
            TypedArray array = context.obtainStyledAttributes(attrs, Styleables.fontAttrs);
            try {
                fontName = array.getString(0);
            } finally {
                array.recycle();
            }
        }
        if (!TextUtils.isEmpty(fontName)) {
            AssetManager assets = FontCache.instance.context.getAssets();
            HashMap typefaces = FontCache.typefaces;
            Typeface typeface;
            // Typefaces are loaded from assets once and then reused from the cache
            if (!typefaces.containsKey(fontName)) {
                typeface = Typeface.createFromAsset(assets, (String) FontCache.fontPaths.get(fontName));
                typefaces.put(fontName, typeface);
            } else {
                typeface = (Typeface) typefaces.get(fontName);
            }
            textView.setTypeface(typeface);
        }
    }
}
