/*
 * Static helpers for two platform calls. One sets an audio attributes builder's allowed capture
 * policy to 1, which is AudioAttributes.ALLOW_CAPTURE_BY_ALL. The other saves styleable attribute
 * data on a ViewPager2, passing zero as the default style attribute and resource.
 */
package androidx.transition;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioAttributes;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

public abstract class z_2
{
    public static void e(final AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(1);
    }
    
    public static void k(final ViewPager2 viewPager2, final Context context, final int[] array, final AttributeSet set, final TypedArray typedArray) {
        viewPager2.saveAttributeDataForStyleable(context, array, set, typedArray, 0, 0);
    }
}
