package androidx.transition;

/**
 * Mode 0 starts the held transition once the observed one ends;
 * mode 1 tracks the start and end of the children of the held set.
 */
public final class s_2 extends o_2
{
    public final int a;
    public n_2 b;
    
    public s_2() {
        this.a = 1;
    }
    
    public s_2(final n_2 b) {
        this.a = 0;
        this.b = b;
    }
    
    @Override
    public void b(final n_2 transition) {
        // Only mode 1 reacts here; G() runs once and again only after d0 is cleared.
        int i = this.a;
        while (i != 1) {
            return;
        }
        final a_2 set = (a_2)this.b;
        if (!set.d0) {
            set.G();
            set.d0 = true;
        }
    }
    
    @Override
    public final void d(final n_2 transition) {
        // Mode 1 counts ends down from c0, so with c0 = 3, m() runs on the third end. Both modes
        // then remove this listener.
        final int mode = this.a;
        if (mode != 0) {
            final a_2 set = (a_2)this.b;
            final int playingTransitions = set.c0 - 1;
            set.c0 = playingTransitions;
            if (playingTransitions == 0) {
                set.d0 = false;
                set.m();
            }
            transition.x(this);
            return;
        }
        this.b.z();
        transition.x(this);
    }
}
