package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The bytes offset..offset+length-1 of a file as an upload body. While it is written, the
 * listener hears how many bytes of the whole file are sent (offset plus what this body wrote),
 * and the cancel signal is checked before each buffer.
 */
public final class FileUploadBody extends RequestBody {
    public final File file;
    public final long offset;
    public final long length;
    public final ProgressListener progressListener;
    public final long total;
    public final CancelListener cancelListener;

    public FileUploadBody(File file, long offset, long length, ProgressListener progressListener, long total, CancelListener cancelListener) {
        this.file = file;
        this.offset = offset;
        this.length = length;
        this.progressListener = progressListener;
        this.total = total;
        this.cancelListener = cancelListener;
    }

    @Override
    public MediaType contentType() {
        return DriveBackup.OCTET_STREAM_TYPE;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            input.seek(offset);
            byte[] buffer = new byte[262144];
            long written = 0;
            while (written < length) {
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                int read = input.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                if (read == -1) {
                    throw new IOException("Local file ended before " + (offset + length) + " of " + total + " bytes");
                }
                sink.write(buffer, 0, read);
                written += read;
                if (progressListener != null) {
                    progressListener.onProgress(offset + written);
                }
            }
        }
    }
}
