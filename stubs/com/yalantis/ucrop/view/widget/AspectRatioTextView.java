// Stand-in for uCrop's AspectRatioTextView (com.yalantis.ucrop.view.widget; the served uCrop 2.2.0
// is built on the old support library): a label for an aspect ratio choice ("x:y" or its title),
// coloured with the active colour when selected.
package com.yalantis.ucrop.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.Locale;

public class AspectRatioTextView extends AppCompatTextView {
    private String mAspectRatioTitle;
    private float mAspectRatioX, mAspectRatioY;

    public AspectRatioTextView(Context context) {
        this(context, null);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colours the label with activeColor while selected. */
    public void setActiveColor(int activeColor) {
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{activeColor, getCurrentTextColor()});
        setTextColor(colors);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatioTitle = aspectRatio.getAspectRatioTitle();
        mAspectRatioX = aspectRatio.getAspectRatioX();
        mAspectRatioY = aspectRatio.getAspectRatioY();
        setTitle();
    }

    /** The ratio x/y (0 for a free ratio); with toggleRatio a set ratio is first turned (y/x). */
    public float getAspectRatio(boolean toggleRatio) {
        if (toggleRatio && mAspectRatioX != 0 && mAspectRatioY != 0) {
            float x = mAspectRatioX;
            mAspectRatioX = mAspectRatioY;
            mAspectRatioY = x;
            setTitle();
        }
        return mAspectRatioX == 0 || mAspectRatioY == 0 ? 0 : mAspectRatioX / mAspectRatioY;
    }

    private void setTitle() {
        if (mAspectRatioTitle != null && !mAspectRatioTitle.isEmpty()) {
            setText(mAspectRatioTitle);
        } else {
            setText(String.format(Locale.US, "%d:%d", (int) mAspectRatioX, (int) mAspectRatioY));
        }
    }
}
