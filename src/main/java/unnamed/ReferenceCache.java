/*
 * Holds a static placeholder TypedPath whose types are all Object, with one step that itself has
 * no steps. Each instance also carries its own BitmapPoolImpl and an initially empty
 * AtomicReference.
 */
package unnamed;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceCache {
    public static final TypedPath EMPTY_ENTRY = new TypedPath(Object.class,
            Object.class, Object.class, Collections.singletonList(new TypedPathStep(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new ProtoFieldInfo((byte) 12), null)), null);
    public final BitmapPoolImpl lock = new BitmapPoolImpl(0);
    public final AtomicReference pending = new AtomicReference();
}
