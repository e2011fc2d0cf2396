/*
 * Runs a method found by reflection and writes its result into the Writer2 held by a ModuleInfo,
 * in one of two modes chosen by the mode byte. Mode 0 computes a Long once, caches it in a static
 * field shared by every LazyInvoker, and stores it as a timestamp. Any other mode resets name, id
 * and secondary name, calls the method, and fills those fields from the returned array. Each write
 * to the ModuleInfo happens while holding its monitor and follows an ensureMutable call.
 */
package unnamed;

import java.lang.reflect.Method;

public final class LazyInvoker extends MethodInvoker {
    /**
     * Volatile so that the double-checked locking below publishes the computed value to other
     * threads.
     */
    public static volatile Long cachedValue;
    public final byte mode;
    public static final Object lock = new Object();

    public LazyInvoker(String className, String methodName, ModuleInfo info, ClassLoaderHolder loaderHolder, TaskContext taskContext, byte mode) {
        super(className, methodName, info, loaderHolder, taskContext);
        this.mode = mode;
    }

    @Override
    public final void invokeMethod(Method method, ModuleInfo audioPlayer) {
        try {
            switch (mode) {
                case 0:
                    // Double-checked: the outer read skips the lock once a value exists, and the
                    // inner read stops two threads from both invoking the method.
                    if (cachedValue == null) {
                        synchronized (lock) {
                            if (cachedValue == null) {
                                Object result = method.invoke("", (Object[]) null);
                                if (result == null) {
                                    throw null;
                                }
                                cachedValue = (Long) result;
                            }
                        }
                    }
                    synchronized (audioPlayer) {
                        Long value = cachedValue;
                        if (value != null) {
                            long longValue = cachedValue;
                            audioPlayer.ensureMutable();
                            ((Writer2) audioPlayer.instance).setTimestamp(longValue);
                        }
                    }
                    break;
                default:
                    // Fields are reset first, so while the method runs readers see cleared values
                    // rather than those of an earlier call.
                    synchronized (audioPlayer) {
                        audioPlayer.ensureMutable();
                        ((Writer2) audioPlayer.instance).setName("");
                        audioPlayer.ensureMutable();
                        ((Writer2) audioPlayer.instance).setId(0L);
                        audioPlayer.ensureMutable();
                        ((Writer2) audioPlayer.instance).setSecondaryName("");
                    }
                    // The call runs without holding the ModuleInfo lock; the result must be an
                    // array with a String at 0, a Long at 1 and a String at 2, or the casts below
                    // throw.
                    Object[] objs = (Object[]) method.invoke("", (Object[]) null);
                    synchronized (audioPlayer) {
                        String songName = (String) objs[0];
                        audioPlayer.ensureMutable();
                        ((Writer2) audioPlayer.instance).setName(songName);
                        long songID = (Long) objs[1];
                        audioPlayer.ensureMutable();
                        ((Writer2) audioPlayer.instance).setId(songID);
                        String artistName = (String) objs[2];
                        audioPlayer.ensureMutable();
                        ((Writer2) audioPlayer.instance).setSecondaryName(artistName);
                    }
                    break;
            }
        } catch (Throwable error) {
            // Any throwable, InvocationTargetException included, is rethrown as is, without
            // wrapping.
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased and unchecked, so the original throwable is thrown and the
        // declared return type is only there to satisfy the compiler at the call site.
        throw (T) t;
    }
}
