/*
 * Turns raw PCM bytes from a WAV data chunk into timed samples on a track output. The constructor
 * checks the header's block size and derives the track format and buffer size. init publishes a
 * constant-bitrate seek map and that format. sampleData feeds bytes to the track up to bufferSize
 * and commits whole blocks as one sample, timed from startTimeUs and framesWritten, which reset
 * sets and clears.
 */
package unnamed;

import java.io.IOException;
import java.math.RoundingMode;

public final class WavPcmWriter implements OutputWriter {
    /**
     * Bytes given to the track but not yet committed; fewer than one block once sampleData
     * returns.
     */
    public int bytesBuffered;
    public final int bufferSize;
    public long framesWritten;
    public final SampleTrackOutput trackOutput;
    public final WavHeader format;
    public final ExtractorOutputSink eventSink;
    public final TrackFormat outputFormat;
    public long startTimeUs;

    public WavPcmWriter(ExtractorOutputSink eventSink, SampleTrackOutput trackOutput, WavHeader format, String mimeType, int pcmEncoding) throws SettingBase {
        this.eventSink = eventSink;
        this.trackOutput = trackOutput;
        this.format = format;
        int channelCount = format.numChannels;
        int frameRate = format.frameRateHz;
        // A block is one frame across all channels: 16-bit stereo gives 16*2/8 = 4 bytes.
        int expectedBlockSize = (format.bitsPerSample * channelCount) / 8;
        int blockSize = format.blockSize;
        if (blockSize == expectedBlockSize) {
            int bytesPerSecond = expectedBlockSize * frameRate;
            // 4 bytes at 44100 Hz is 176400 bytes per second, which times 8 gives 1411200 bits per
            // second.
            int bitrate = (bytesPerSecond << 3) / 1;
            // About a tenth of a second, 17640 bytes in that example, and never less than one
            // block.
            this.bufferSize = Math.max(expectedBlockSize, bytesPerSecond / 10);
            TrackFormatBuilder builder = new TrackFormatBuilder();
            builder.setContainerMimeType("audio/wav");
            builder.setSampleMimeType(mimeType);
            builder.averageBitrate = bitrate;
            builder.peakBitrate = bitrate;
            builder.maxInputSize = this.bufferSize;
            builder.channelCount = channelCount;
            int extra = format.extraParameter;
            builder.extraParameterBytes = extra == 0 ? -1 : extra << 2;
            builder.sampleRate = frameRate;
            builder.pcmEncoding = pcmEncoding;
            this.outputFormat = new TrackFormat(builder);
            return;
        }
        // The constructor throws before outputFormat is built if the header's block size disagrees
        // with its bit depth and channel count.
        throw SettingBase.create(null, StringUtils.concat(new StringBuilder(String.valueOf(expectedBlockSize).length() + 28 + String.valueOf(blockSize).length()), "Expected block size: ", expectedBlockSize, "; got: ", blockSize));
    }

    @Override // unnamed.OutputWriter
    public final void init(int i, long j) {
        this.eventSink.seekMap(new ConstantBitrateSeekMap(this.format, 1, i, j));
        this.trackOutput.format(this.outputFormat);
    }

    @Override // unnamed.OutputWriter
    public final boolean sampleData(ExtractorInputSource input, long j) throws IOException {
        // Stops when j bytes are used up, the buffer is full, or the track returns -1 at end of
        // input; that last case forces the return value to true.
        while (true) {
            if (j <= 0) {
                break;
            }
            int buffered = this.bytesBuffered;
            int size = this.bufferSize;
            if (buffered >= size) {
                break;
            }
            int min = (int) Math.min(size - buffered, j);
            int bytesRead = this.trackOutput.sampleData(input, min, true);
            if (bytesRead == -1) {
                j = 0;
                break;
            }
            this.bytesBuffered += bytesRead;
            j -= bytesRead;
        }
        int buffered = this.bytesBuffered;
        WavHeader header = this.format;
        int blockSize = header.blockSize;
        // Only whole blocks are committed: with 4-byte blocks and 10 buffered bytes, 2 blocks (8
        // bytes) go out and 2 bytes stay buffered.
        int blocks = buffered / blockSize;
        if (blocks > 0) {
            long frames = this.framesWritten;
            RoundingMode roundingMode = RoundingMode.DOWN;
            // The time is startTimeUs plus committed frames in microseconds, rounded down, so
            // 44100 frames at 44100 Hz add 1000000; the bytes still buffered after these blocks
            // are passed as the fourth argument.
            this.trackOutput.sampleMetadata(this.startTimeUs + MathUtils.scale(frames, 1000000L, header.frameRateHz, roundingMode), 1, blocks * blockSize, this.bytesBuffered - (blocks * blockSize), null);
            this.framesWritten += blocks;
            this.bytesBuffered -= blocks * blockSize;
        }
        // False when the buffer filled before j bytes were read, so the caller has to call again.
        return j <= 0;
    }

    @Override // unnamed.OutputWriter
    public final void reset(long j) {
        this.startTimeUs = j;
        this.bytesBuffered = 0;
        this.framesWritten = 0L;
    }
}
