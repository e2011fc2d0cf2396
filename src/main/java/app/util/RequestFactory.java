/*
 * Creates a D_2 from a new ObjectPool of the given capacity, the given listener and a single
 * shared static default listener.
 */
package app.util;

import androidx.appcompat.app.D_2;

import pool.ObjectPool;

import com.google.android.gms.ads.internal.overlay.i_2;

public abstract class RequestFactory {
    public static final i_2 defaultListener = new i_2(18);

    public static D_2 create(
            int capacity,
            ActivityNavListener listener
    ) {
        ObjectPool pool = new ObjectPool(capacity);
        return new D_2(pool, listener, defaultListener);
    }
}
