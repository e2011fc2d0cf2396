/*
 * Writes the value "E" into the sender's message, then obtains a per-package string from a
 * reflective static call on the app context and writes its Base64 form into the same message. The
 * string is cached in a shared reference keyed by package name, and is computed only while that
 * reference is still empty.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

public final class AppIdentityTask extends BaseTask2 {

    public static final SignatureCache HASH_CACHE = new SignatureCache((byte) 1);

    public final Context context;

    public AppIdentityTask (ModuleState stat, ModuleInfo modInfo, int instToken, Context ctx)
    {
        super(stat,"1bSMI9gtrb/6DFih4hkOd9khQZ24/v9AA5GSj7Q51UAxl5p5xEQJQqApre3l/qe1","sKQcJmt2Y5CCra93mMKp8imJbWnEO7kxeAvbY1EsgKo=",modInfo,instToken,29);
        context = ctx;
    }

    @Override
    public final void run() throws IllegalAccessException, InvocationTargetException {
        BaseSender controlSender = this.sender;
        controlSender.prepareWrite();
        ((Writer2)controlSender.message).setValue("E");

        Context appThisCtx = context;
        // HASH_CACHE is static, so every task instance looks up the reference for the same package
        // name.
        AtomicReference packageHashRef = HASH_CACHE.referenceFor(appThisCtx.getPackageName());
        // Double-checked: the lock is taken only while the reference is empty, and the inner check
        // keeps a thread that waited on the lock from repeating the call after another thread
        // filled it.
        if (packageHashRef.get() == null) {
            synchronized (packageHashRef) {
                if (packageHashRef.get() == null) {
                    // A null receiver means the reflected method must be static; a non-String
                    // result fails the cast on the next line.
                    Object packageSignHash = method.invoke(null, appThisCtx);
                    packageHashRef.set((String)packageSignHash);
                }
            }
        }

        String packageHashStr = (String)packageHashRef.get();

        synchronized (this.sender) {
            // Flags 11 combine Base64 URL_SAFE, NO_WRAP and NO_PADDING, giving a single-line
            // URL-safe string with no trailing '='.
            String packageHashB64 = Base64.encodeToString(packageHashStr.getBytes(), 11);
            this.sender.prepareWrite();
            ((Writer2)this.sender.message).setValue(packageHashB64);
        }
    }
}
