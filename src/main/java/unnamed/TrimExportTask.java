/*
 * Copies the samples of one time range of the source into an MP4 file on whatever thread runs the
 * task, keeping the original encoding. The fragment's exportRequested flag is the shared state:
 * the constructor sets it, remux reads it before each sample and again after the muxer stops, and
 * run reads it once more before delivering anything. Once the flag is false, the partial output is
 * deleted and onExportFinished is never called.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import androidx.media3.common.Effect;
import androidx.media3.common.MediaItem;

import app.zenrodor.edit.fragment.TrimVideoFragment;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A trim without effects: the samples from startMs to endMs are copied into the MP4 output without
 * re-encoding, starting at the sync frame before startMs. Progress runs to maxProgress in the
 * export dialog; the result (null on failure) goes to TrimVideoFragment.onExportFinished on the
 * main thread. Vault clips cannot be read this way and go through the Transformer instead.
 */
public final class TrimExportTask implements Runnable {
    public final TrimVideoFragment fragment;
    public final long startMs;
    public final long endMs;
    public final int maxProgress;
    public final MediaItem clippedItem;
    public final List<Effect> videoEffects;

    public TrimExportTask(TrimVideoFragment fragment, long startMs, long endMs, int maxProgress,
                          MediaItem clippedItem, List videoEffects) {
        this.fragment = fragment;
        this.startMs = startMs;
        this.endMs = endMs;
        this.maxProgress = maxProgress;
        this.clippedItem = clippedItem;
        this.videoEffects = videoEffects;
        // Cleared by the cancel button; checked before every sample.
        fragment.exportRequested = true;
    }

    @Override
    public final void run() {
        final TrimVideoFragment trim = fragment;
        if (MediaSources.isEncrypted(trim.getMediaSource())) {
            trim.hostActivity.runOnUiThread(() -> trim.startExport(clippedItem, videoEffects));
            return;
        }
        // remux returns false on any exception and when the export was cancelled, so either case
        // gives a null result.
        Uri result = remux() ? Uri.fromFile(trim.outputFile) : null;
        // A cancel makes run delete the output without any callback, even when remux succeeded.
        if (!trim.exportRequested) {
            trim.outputFile.delete();
            return;
        }
        trim.hostActivity.runOnUiThread(() -> trim.onExportFinished(result));
    }

    private boolean remux() {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(fragment.sourcePath);
            muxer = new MediaMuxer(fragment.outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // An entry of -1 marks a track that was not added to the muxer, so the check before
            // writeSampleData skips its samples.
            int[] trackMap = new int[trackCount];
            // Starts at 1 MiB (1 << 20 = 1,048,576 bytes) and grows to the largest
            // KEY_MAX_INPUT_SIZE among the added tracks, so a single buffer fits any sample.
            int bufferSize = 1 << 20;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    trackMap[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // MediaMuxer accepts the orientation hint only before start, so the order matters
            // here.
            muxer.setOrientationHint(readRotation());
            muxer.start();
            started = true;
            long startUs = startMs * 1000L;
            long endUs = endMs * 1000L;
            // Starting at the previous sync sample lets the output begin with a key frame. Samples
            // read before startUs are then clamped to time 0 below.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastProgress = -1;
            while (fragment.exportRequested) {
                int track = extractor.getSampleTrackIndex();
                if (track < 0) break;
                long sampleTimeUs = extractor.getSampleTime();
                // Samples arrive interleaved across tracks, so the first sample past endUs in any
                // track ends the copy.
                if (sampleTimeUs > endUs) break;
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) break;
                // With startMs 2000, a sync sample at 1,800,000 µs gets time 0 and one at
                // 2,500,000 µs gets 500,000.
                info.presentationTimeUs = Math.max(0L, sampleTimeUs - startUs);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                if (trackMap[track] >= 0) {
                    muxer.writeSampleData(trackMap[track], buffer, info);
                }
                // With startMs 1000, endMs 5000 and maxProgress 100, a sample at 3,000,000 µs
                // gives (2,000,000 × 100) / 4,000,000 = 50. An empty range gives 0 rather than
                // dividing by zero.
                int progress = endUs > startUs
                        ? (int) (Math.max(0L, Math.min(endUs, sampleTimeUs) - startUs) * maxProgress / (endUs - startUs)) : 0;
                // The UI is posted to only when the integer value changes, which means at most
                // maxProgress + 1 posts.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final int shown = progress;
                    fragment.hostActivity.runOnUiThread(() -> {
                        ProgressDialogManager.getInstance().setProgress(shown);
                        ProgressDialogManager.getInstance().setProgressText(shown + "%");
                    });
                }
                extractor.advance();
            }
            // Clearing started first stops the finally block from calling stop a second time,
            // including when this stop throws.
            started = false;
            muxer.stop();
            // A cancel during the loop still yields false here, after a clean stop.
            return fragment.exportRequested;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // After an exception in the middle of writing, the muxer is still started. It
                    // is stopped before release, and failures here are ignored so the result stays
                    // unchanged.
                    if (started) muxer.stop();
                    muxer.release();
                } catch (Exception ignored) {
                    // a muxer that wrote no sample cannot stop; the output is then unusable
                }
            }
        }
    }

    private int readRotation() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fragment.sourcePath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing rotation tag reads as 0. A value that does not parse falls into the catch
            // and also gives 0.
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
