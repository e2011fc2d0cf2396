/*
 * Chooses a D_2 implementation once, when the class loads: E_2 on API 29 and above, D_2 otherwise.
 * The static methods route view calls to it. Also defines a Float view property named
 * translationAlpha.
 */
package androidx.transition;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import property.ViewProperty;

public abstract class x_2
{
    public static D_2 a;
    public static final ViewProperty b;
    
    static {
        if (Build.VERSION.SDK_INT >= 29) {
            x_2.a = new E_2();
        }
        else {
            x_2.a = new D_2();
        }
        b = new ViewProperty(10, Float.class, "translationAlpha");
        new ViewProperty(11, Rect.class, "clipBounds");
    }
    
    /**
     * Passes the view and the four integers unchanged to u of the chosen implementation.
     */
    public static void a(final View view, final int n, final int n2, final int n3, final int n4) {
        x_2.a.u(view, n, n2, n3, n4);
    }
    
    public static void b(final View view, final int n) {
        x_2.a.n(view, n);
    }
}
