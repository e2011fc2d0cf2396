package app.zenrodor.task;

// Library code that the shrinker merged into MediaFileOps: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of MediaFileOps, with MediaFileOps's
// constructors and the fields that they use; kept out of the build (README).

import android.content.Context;
import android.os.Looper;
import codec.BitReader;
import common.Preconditions;
import common.TaskCallback;
import decoder.DataSource;
import decoder.DecodeException;
import decoder.Decoder;
import java.nio.ByteBuffer;

final class MediaFileOpsLibraryRoles {
    public final int type;
    public boolean enabled;

    public MediaFileOpsLibraryRoles(Context context, Looper looper, TaskCallback callback, int type) {
        this.type = type;
        switch (type) {
            case 4:
                context.getApplicationContext();
                callback.createHandler(looper, null);
                return;
            default:
                context.getApplicationContext();
                callback.createHandler(looper, null);
                return;
        }
    }

    /**
     * Accepts only source format 6 or 3. A set first bit disables the instance. Otherwise a 2-bit
     * mode is read, and if the next bit is also set the data is rejected with DecodeException.
     */
    public MediaFileOpsLibraryRoles(Decoder decoder, DataSource source) throws DecodeException {
        this.type = 2;
        int format = source.type;
        ByteBuffer buffer = source.buffer;
        Preconditions.checkArgument(format == 6 || format == 3);
        // Inspect at most the first four bytes of the data
        int length = Math.min(4, buffer.remaining());
        byte[] header = new byte[length];
        // Copying through a read-only view leaves the source buffer's position untouched, so later
        // readers still see the data from its start.
        buffer.asReadOnlyBuffer().get(header);
        BitReader reader = new BitReader(header, length, 5, (byte) 0);
        if (reader.readBit()) {
            this.enabled = false;
        } else {
            int mode = reader.readBits(2);
            if (reader.readBit()) {
                // One extra bit belongs to the header only when the mode is neither 0 nor 3. This
                // branch always ends in DecodeException.
                if (mode != 3 && mode != 0) {
                    reader.readBit();
                }
                reader.byteAlign();
                throw new DecodeException();
            }
            this.enabled = true;
        }
    }
}
