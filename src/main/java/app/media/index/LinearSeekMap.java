/*
 * Maps between time and file offset for data stored as equal-sized blocks starting at dataStart,
 * so seeking needs only arithmetic. The constructor derives the block count and total duration
 * once. findSeekPositions turns a time into a block index, clamps it into range and returns that
 * block together with the block after it as a pair.
 */
package app.media.index;

import com.google.android.gms.internal.ads.j3_2;

import extractor.SeekIndex;
import extractor.SeekPosition;
import extractor.SeekPositionPair;

import java.math.RoundingMode;

import util.Constants;

public final class LinearSeekMap implements SeekIndex {

    public final j3_2 format;
    public final int blockSize;
    public final long dataStart;
    public final long blockCount;
    public final long durationUs;

    public LinearSeekMap(j3_2 format, int blockSize, long dataStart, long dataEnd) {
        this.format = format;
        this.blockSize = blockSize;
        this.dataStart = dataStart;
        // Integer division drops any trailing partial block; for example, a span of 1000 with
        // format.c 300 gives 3 blocks.
        this.blockCount = (dataEnd - dataStart) / format.c;
        this.durationUs = blockToTimeUs(blockCount);
    }

    // Start time of the given block in microseconds
    public final long blockToTimeUs(long block) {
        // The result is block × blockSize × 1,000,000 / format.b, rounded down; for example, block
        // 2 with blockSize 1000 and format.b 8000 gives 250000 µs.
        long position = block * blockSize;
        long sampleRate = (long) format.b;
        return Constants.scale(position, 1_000_000L, sampleRate, RoundingMode.DOWN);
    }

    @Override
    public final boolean canSeek() {
        return true;
    }

    @Override
    public final SeekPositionPair findSeekPositions(long timeUs) {
        j3_2 fmt = this.format;

        // This inverts blockToTimeUs with truncation, so it picks the block whose start is at or
        // before timeUs; it can fall below 0 or past the end, hence the clamp.
        long unclampedIndex = (fmt.b * timeUs) / (blockSize * 1_000_000L);

        long clampedIndex = Constants.clamp(unclampedIndex, 0L, blockCount - 1L);
        long posOffset = clampedIndex * fmt.c + dataStart;

        long seekUs = blockToTimeUs(clampedIndex);
        SeekPosition seekTarget = new SeekPosition(seekUs, posOffset);

        // An exact hit, a start already past the target after clamping, or the last block yields
        // one position twice; otherwise the next block is the second choice.
        if (seekUs >= timeUs || clampedIndex == blockCount - 1L) {
            return new SeekPositionPair(seekTarget, seekTarget);
        }

        long nextIndex = clampedIndex + 1L;
        long nextPos = nextIndex * fmt.c + dataStart;
        long nextUs = blockToTimeUs(nextIndex);

        SeekPosition fallback = new SeekPosition(nextUs, nextPos);
        return new SeekPositionPair(seekTarget, fallback);
    }

    @Override
    public final long getDuration() {
        return durationUs;
    }
}
