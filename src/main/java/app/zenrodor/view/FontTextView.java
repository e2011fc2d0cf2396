/*
 * A TextView that sets its typeface from a font name given in XML attributes. Its static helper is
 * also used by other text views. Typefaces live in the shared static FontHelper.FONT_MAP cache,
 * keyed by font name, so each name is read from assets at most once while the map keeps it.
 */
package app.zenrodor.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.zenrodor.R;
import app.zenrodor.helper.FontHelper;

import java.util.HashMap;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyFont(this, context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont(this, context, attrs);
    }

    /**
     * Without attributes no font is applied; callers must set a typeface themselves.
     */
    public FontTextView(Context context) {
        super(context);
    }

    /**
     * The plain "myfont" attribute wins, and R.styleable.FontTextView is the fallback. Nothing changes
     * when attrs is null or neither gives a non-empty name.
     */
    public static void applyFont(TextView textView, Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        String fontName = attrs.getAttributeValue(null, "myfont");
        if (TextUtils.isEmpty(fontName)) {
            // Index 0 is read as the first attribute of the FontTextView styleable.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
            try {
                fontName = array.getString(0);
            } finally {
                // Recycling in finally returns the TypedArray even if reading the string throws.
                array.recycle();
            }
        }
        if (!TextUtils.isEmpty(fontName)) {
            // Assets come from the FontHelper singleton's context, not the view's context.
            AssetManager assets = FontHelper.getInstance().mContext.getAssets();
            HashMap typefaces = FontHelper.FONT_MAP;
            Typeface typeface;
            // Typefaces are loaded from assets once and then reused from the cache
            if (!typefaces.containsKey(fontName)) {
                // FontHelper.FONTS maps the font name to the asset path passed to createFromAsset.
                typeface = Typeface.createFromAsset(assets, (String) FontHelper.FONTS.get(fontName));
                typefaces.put(fontName, typeface);
            } else {
                typeface = (Typeface) typefaces.get(fontName);
            }
            textView.setTypeface(typeface);
        }
    }
}
