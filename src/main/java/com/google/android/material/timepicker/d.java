/*
 * Runnable that calls p on the RadialViewGroup it was created with, each time it runs.
 */
package com.google.android.material.timepicker;

public final class d implements Runnable {
    public final RadialViewGroup n;

    public d(RadialViewGroup radialViewGroup) {
        this.n = radialViewGroup;
    }

    @Override
    public final void run() {
        n.p();
    }
}
