/*
 * Starts a transition on a view group that is laid out and not already in the static list c,
 * adding it there first. The given transition, or the shared default a when null, is cloned. Each
 * transition listed for the group in a per-thread map gets w with the group. The clone is then
 * handed to a q_2 listener registered on the group.
 */
package androidx.transition;

import android.view.ViewGroup;

import collection.SimpleMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class r_2 {
    public static final a_2 a = new a_2();
    public static final ThreadLocal<WeakReference<SimpleMap>> b = new ThreadLocal<>();
    public static final ArrayList<ViewGroup> c = new ArrayList<>();
    
    public static void a(final ViewGroup viewGroup, n_2 clone) {
        if (!c.contains(viewGroup) && viewGroup.isLaidOut()) {
            c.add(viewGroup);
            n_2 transition;
            if (clone == null) {
                transition = r_2.a;
            }
            else {
                transition = clone;
            }
            clone = transition.clone();
            // The map entry is cast to a list of n_2; a missing or empty entry skips the loop.
            final ArrayList list = (ArrayList) b().getOrDefault(viewGroup, null);
            if (list != null && list.size() > 0) {
                final int size = list.size();
                int i = 0;
                while (i < size) {
                    final Object running = list.get(i);
                    i++;
                    ((n_2) running).w(viewGroup);
                }
            }
            clone.h(viewGroup, true);
            if (viewGroup.getTag(R.id.transition_current_scene) != null) {
                throw new ClassCastException();
            }
            viewGroup.setTag(R.id.transition_current_scene, null);
            final q_2 listener = new q_2();
            listener.A = clone;
            listener.B = viewGroup;
            viewGroup.addOnAttachStateChangeListener(listener);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }
    
    /**
     * Never returns null: an empty map is created and stored behind a WeakReference when this
     * thread has none or its old one was collected.
     */
    public static SimpleMap b() {
        final WeakReference<SimpleMap> referent = r_2.b.get();
        if (referent != null) {
            final SimpleMap referent2 = referent.get();
            if (referent2 != null) {
                return referent2;
            }
        }
        final SimpleMap arrayMap = new SimpleMap(0);
        r_2.b.set(new WeakReference<>(arrayMap));
        return arrayMap;
    }
}
