// Stand-in for ss BottomNavigation's TabItem (com.ss.bottomnavigation): one tab of a
// BottomNavigation, an icon over a label. In layouts it takes android:id (the item id that the
// listener gets), android:text, android:src (or android:icon) and android:textColor (a color state
// list with state_selected also tints the icon).
package com.ss.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabItem extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final ImageView iconView;
    private final TextView textView;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (4 * context.getResources().getDisplayMetrics().density);
        addView(textView, textParams);
        if (attrs != null) {
            int text = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (text != 0) {
                textView.setText(text);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                textView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
            int icon = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (icon == 0) {
                icon = attrs.getAttributeResourceValue(ANDROID_NS, "icon", 0);
            }
            if (icon != 0) {
                iconView.setImageDrawable(context.getDrawable(icon));
            }
            int color = attrs.getAttributeResourceValue(ANDROID_NS, "textColor", 0);
            if (color != 0) {
                setTextColor(context.getColorStateList(color));
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof BottomNavigation) {
                    ((BottomNavigation) getParent()).onTabClicked(TabItem.this);
                }
            }
        });
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Colours of the label, and of the icon, by state (state_selected for the selected tab). */
    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
        iconView.setImageTintList(colors);
    }

    /** The parent's type: 2 shows the icon alone. */
    void applyType(int type) {
        textView.setVisibility(type == 2 ? GONE : VISIBLE);
    }
}
