/*
 * Maps playback times to byte offsets for audio stored as fixed-size blocks, so seeking needs only
 * arithmetic. The constructor counts the whole blocks between the data start and end positions and
 * derives the duration from that count. frameToTimeUs turns a frame index into microseconds, and
 * getSeekPoints inverts the same formula, clamps the result to the valid range and returns the
 * byte position of the block at or before the requested time.
 */
package unnamed;

import java.math.RoundingMode;

public final class ConstantBitrateSeekMap implements SeekMapBase {
    public final int bytesPerFrame;
    public final long dataStartPosition;
    public final long durationUs;
    public final AudioBlockFormat format;
    public final long frameCount;

    public ConstantBitrateSeekMap(AudioBlockFormat format, int bytesPerFrame, long dataStartPosition, long dataEndPosition) {
        this.format = format;
        this.bytesPerFrame = bytesPerFrame;
        this.dataStartPosition = dataStartPosition;
        // Integer division drops a trailing partial block, so data from 44 to 4046 with blockSize
        // 4 gives 1000 frames.
        long frameCount = (dataEndPosition - dataStartPosition) / ((long) format.blockSize);
        this.frameCount = frameCount;
        this.durationUs = frameToTimeUs(frameCount);
    }

    public long frameToTimeUs(long frame) {
        // Computes frame * bytesPerFrame * 1,000,000 / frameRateHz, rounded down; frame 3 with
        // bytesPerFrame 1 at 44100 Hz gives 68 us.
        return MediaUtil.scaleLargeValue(frame * ((long) this.bytesPerFrame), 1000000L, (long) this.format.frameRateHz, RoundingMode.DOWN);
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public SeekPositionPair getSeekPoints(long timeUs) {
        // With frameRateHz 44100, bytesPerFrame 1 and timeUs 1,000,000, this gives frame 44100,
        // truncated toward zero.
        long frame = this.format.frameRateHz * timeUs / (((long) this.bytesPerFrame) * 1000000L);
        long lastFrame = this.frameCount - 1;
        // When frameCount is zero, lastFrame is -1, so min yields -1 and max lifts it back to 0.
        frame = Math.max(0L, Math.min(frame, lastFrame));
        long blockSize = this.format.blockSize;
        long seekTimeUs = frameToTimeUs(frame);

        SeekPosition point = new SeekPosition(seekTimeUs, frame * blockSize + this.dataStartPosition);
        // Offer the following frame as well when the requested time lies past this one.
        if (seekTimeUs < timeUs && frame != lastFrame) {
            long nextFrame = frame + 1;
            SeekPosition nextPoint = new SeekPosition(frameToTimeUs(nextFrame), blockSize * nextFrame + this.dataStartPosition);
            return new SeekPositionPair(point, nextPoint);
        }
        return new SeekPositionPair(point, point);
    }
}
