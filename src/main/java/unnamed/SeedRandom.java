/*
 * Process-wide random source that pairs a random UUID with a lock-free 48-bit linear congruential
 * generator seeded from SecureRandom.
 */
package unnamed;

import android.os.StrictMode;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class SeedRandom {
    public static final SeedRandom INSTANCE;
    public final AtomicLong seed;
    public final UUID uuid;

    static {
        // Disk reads are allowed while the UUID and the SecureRandom seed are created; the
        // previous policy is restored on both success and failure.
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskReads = StrictMode.allowThreadDiskReads();
        try {
            INSTANCE = new SeedRandom(UUID.randomUUID(), new SecureRandom().nextLong());
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
        } catch (Throwable th) {
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
            throw th;
        }
    }

    public SeedRandom(UUID uuid, long seedValue) {
        this.uuid = uuid;
        // XORs the seed with the multiplier and keeps the low 48 bits (281474976710655 is 2^48 -
        // 1), the same scrambling java.util.Random uses.
        this.seed = new AtomicLong((seedValue ^ 25214903917L) & 281474976710655L);
    }

    // Advances the 48-bit linear congruential state twice and combines both outputs
    public final long nextLong() {
        AtomicLong atomicLong = this.seed;
        long current;
        long first;
        long second;
        do {
            current = atomicLong.get();
            first = ((current * 25214903917L) + 11) & 281474976710655L;
            second = ((25214903917L * first) + 11) & 281474976710655L;
        } while (!atomicLong.compareAndSet(current, second));
        // The top 32 bits of the first step become the upper half; the second step's top 32 bits,
        // sign-extended as an int, are then added in.
        return ((long) (int) (first >>> 16) << 32) + (int) (second >>> 16);
    }
}
