/*
 * Implements media3's TrackOutput to copy extracted audio or video samples into a muxer held by a
 * shared session, trimmed to the session's start and maximum times. Sample bytes collect in buf
 * through either sampleData overload. sampleMetadata then takes the sample's bytes from buf,
 * writes them with a timestamp relative to the start, and clears buf. Progress percentages go to
 * the session's listener, and a false reply sets stopRequested.
 */
package unnamed;

import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.muxer.BufferInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class SampleTrackOutput implements TrackOutput {
    public final MediaMuxerSession session;
    public final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    public int trackIndex = -1;

    public SampleTrackOutput(MediaMuxerSession session) {
        this.session = session;
    }

    @Override public void format(Format format) {
        // Only the first video or audio format adds a track, and later formats are ignored. A
        // failed addTrack leaves trackIndex at -1, so every later sample is discarded.
        if (trackIndex != -1) return;
        String mime = format.sampleMimeType;
        if (mime == null || !(MimeTypes.isVideo(mime) || MimeTypes.isAudio(mime))) return;
        try {
            trackIndex = session.muxer.addTrack(format);
        } catch (Exception e) {
            Format.toLogString(format);
        }
    }

    @Override public int sampleData(DataReader input, int length, boolean allowEndOfInput,
                                    int sampleDataPart) throws IOException {
        byte[] tmp = new byte[length];
        int read = input.read(tmp, 0, length);
        if (read == -1) {
            if (allowEndOfInput) return -1;
            Logger3.log("Unexpected end of input");
            return 0;
        }
        buf.write(tmp, 0, read);
        return read;
    }

    @Override public void sampleMetadata(long timeUs, int flags, int size,
                                         int offset, CryptoData cryptoData) {
        long startUs = session.startUs;
        if (trackIndex == -1) {
            buf.reset();
            return;
        }

        byte[] data = buf.toByteArray();
        // The sample ends offset bytes before the end of buf. With 1000 bytes buffered, size 600
        // and offset 100, it starts at 300 and ends at 900.
        int sampleOffset = Math.max(0, data.length - size - offset);
        if (size <= 0 || sampleOffset + size > data.length) {
            buf.reset();
            return;
        }

        // A sample past maxTimeUs is dropped and marks the session truncated. A sample before
        // startUs is dropped without any flag.
        if (timeUs > session.maxTimeUs) {
            session.truncated = true;
            buf.reset();
            return;
        }

        if (timeUs < startUs) {
            buf.reset();
            return;
        }

        try {
            ByteBuffer sampleBuffer = ByteBuffer.wrap(data, sampleOffset, size);
            session.muxer.writeSampleData(trackIndex, sampleBuffer,
                    new BufferInfo(Math.max(0L, timeUs - startUs), size, flags));
            session.wroteSamples = true;
            ProgressListener2 listener = session.progressListener;
            // For example, startUs 0, durationUs 10,000,000 and timeUs 2,500,000 give 25. The
            // listener is called only when the percentage changes.
            int value = (int) Math.min(100, Math.max(0, (timeUs - startUs) * 100L / session.durationUs));
            if (value != session.lastPercent) {
                session.lastPercent = value;
                session.stopRequested = !listener.onProgress(value);
            }
        } catch (Exception ignored) {
        }
        // buf is cleared after every path, so the next sample's bytes start from empty.
        buf.reset();
    }

    @Override public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
        byte[] tmp = data.getData();
        int start = data.getPosition();
        buf.write(tmp, start, length);
        data.skipBytes(length);
    }
}
