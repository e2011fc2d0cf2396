/*
 * Runs one of two deferred actions on an appcompat host, chosen by the mode byte. Mode 0 acts on
 * pending bits in r0 (bit 1 calls u(0), bit 4096 calls u(108)), then clears r0 and q0. Any other
 * mode shows popup P and then either fades view O in or makes it visible at once.
 */
package unnamed;

public final class PopupShowRunnable implements Runnable {
    public final byte mode;
    public final androidx.appcompat.app.b host;

    public PopupShowRunnable(androidx.appcompat.app.b host, byte mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        androidx.appcompat.app.b host = this.host;
        switch (mode) {
            case 0: {
                if ((host.r0 & 1) != 0) {
                    host.u(0);
                }
                if ((host.r0 & 4096) != 0) {
                    host.u(108);
                }
                host.q0 = false;
                host.r0 = 0;
                return;
            }
            default: {
                // Gravity 55 is TOP combined with FILL_HORIZONTAL, so the popup is shown across
                // the top of the window.
                host.P.showAtLocation(host.O, 55, 0, 0);

                final ViewAnimator animator = host.R;
                if (animator != null) {
                    animator.cancel();
                }

                // A fade needs S set and T present and already laid out; otherwise O is shown at
                // full alpha straight away.
                final boolean animate = host.S && host.T != null && host.T.isLaidOut();
                host.O.setAlpha(animate ? 0.0f : 1.0f);
                if (animate) {
                    final ViewAnimator fadeIn = q93.a(host.O);
                    fadeIn.alpha(1.0f);
                    // The new animator is stored in R so a later run can cancel it before starting
                    // another.
                    host.R = fadeIn;
                    fadeIn.setListener(new AnimationListener(this, (byte) 0));
                } else {
                    host.O.setVisibility(0);
                }
                return;
            }
        }
    }
}
