/*
 * Runs one of three startup jobs chosen by kind. Kind 0 increments the counter M1_2.i, kind 1
 * copies the system xdpi into display metrics, and any other kind runs emoji initialisation inside
 * a trace section. The reflective field list for job 1 is kept in the static e_2.a, so the class
 * walk only happens while that list is null and later runs reuse the fields.
 */
package app.dispatch;

import android.content.res.Resources;
import android.os.Trace;
import android.util.DisplayMetrics;

import androidx.emoji2.text.i_2;

import com.bumptech.glide.e_2;
import com.google.android.gms.internal.measurement.M1_2;
import com.google.android.gms.internal.measurement.z1_2;

import app.tracing.TraceSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class StartupTask implements Runnable {
    public final int kind;
    
    /**
     * Shared kind-0 instance, so running it bumps M1_2.i.
     */
    public static final StartupTask INSTANCE;
    
    public StartupTask(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // The trace section is also ended on failure before the throwable is rethrown, so
                // begin and end stay paired. i_2.a().c() runs only when i_2.k is set.
                try {
                    int traceLevel = TraceSupport.level;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (i_2.k != null) {
                        i_2.a().c();
                    }
                }
                catch (final Throwable t) {
                    int failedTraceLevel = TraceSupport.level;
                    Trace.endSection();
                    throw t;
                }
                Trace.endSection();
                return;
            }
            case 1: {
                // Copies the system xdpi into the app metrics and into every DisplayMetrics field of the system Resources
                Resources system = Resources.getSystem();
                final float xdpi = Resources.getSystem().getDisplayMetrics().xdpi;
                system.getDisplayMetrics().xdpi = xdpi;
                z1_2.c().getResources().getDisplayMetrics().xdpi = xdpi;
                final ArrayList a = e_2.a;
                // e_2.a is assigned before the walk, so later runs use whatever fields were found,
                // even if none were.
                if (a == null) {
                    e_2.a = new ArrayList();
                    // Walks from the concrete Resources class up through its superclasses and
                    // stops early at the first class with no declared fields.
                    for (Class<?> superclass = system.getClass(); superclass != null; superclass = superclass.getSuperclass()) {
                        final Field[] declaredFields = superclass.getDeclaredFields();
                        if (declaredFields == null) {
                            break;
                        }
                        if (declaredFields.length <= 0) {
                            break;
                        }
                        for (int length = declaredFields.length, i = 0; i < length; ++i) {
                            final Field field = declaredFields[i];
                            // Matches fields typed DisplayMetrics or any supertype of it. A field
                            // whose value is not a DisplayMetrics fails the cast, lands in the
                            // catch and is skipped.
                            if (field.getType().isAssignableFrom(DisplayMetrics.class)) {
                                field.setAccessible(true);
                                DisplayMetrics displayMetrics;
                                try {
                                    displayMetrics = (DisplayMetrics)field.get(system);
                                }
                                catch (Exception ex) {
                                    displayMetrics = null;
                                }
                                if (displayMetrics != null) {
                                    e_2.a.add(field);
                                    displayMetrics.xdpi = xdpi;
                                }
                            }
                        }
                    }
                    return;
                }
                // Later runs reuse the cached fields; a failed read is printed and the loop goes
                // on with the next field.
                for (int size = a.size(), j = 0; j < size; ++j) {
                    final Field field2 = (Field)a.get(j);
                    try {
                        final DisplayMetrics displayMetrics2 = (DisplayMetrics)field2.get(system);
                        if (displayMetrics2 != null) {
                            displayMetrics2.xdpi = xdpi;
                        }
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                return;
            }
            case 0: {
                M1_2.i.incrementAndGet();
            }
        }
    }

    static {
        INSTANCE = new StartupTask(0);
    }
}
