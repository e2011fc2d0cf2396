/*
 * Wraps three inherited layout-manager methods so an IndexOutOfBoundsException thrown by the base
 * class is absorbed: s0 and q0 then return 0, and d0 falls back to calling j0 with the same
 * recycler. D0 always returns false. The constructors only pass their arguments to
 * LinearLayoutManager.
 */
package app.zenrodor.resource;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.f;

import unnamed.RecyclerState;

public class  CustomLinearLayoutManager extends LinearLayoutManager {
    @Override
    public final boolean D0() {
        return false;
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Inconsistent adapter data can make the base class throw; such errors are swallowed here
    @Override
    public final int s0(int dx, RecyclerState state, f recycler) {
        try {
            return super.s0(dx, state, recycler);
        } catch (IndexOutOfBoundsException iae) {
        }
        return 0;
    }

    @Override
    public final void d0(f recycler, RecyclerState state) {
        try {
            super.d0(recycler, state);
        } catch (IndexOutOfBoundsException iae) {
            // On failure the recycler is handed to j0 instead of letting the exception propagate.
            j0(recycler);
        }
    }

    @Override
    public final int q0(int dx, RecyclerState state, f recycler) {
        try {
            return super.q0(dx, state, recycler);
        } catch (IndexOutOfBoundsException iae) {
        }
        return 0;
    }

    public CustomLinearLayoutManager(int orientation) {
        super(orientation);
    }
}
