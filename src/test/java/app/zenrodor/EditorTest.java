package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.muxer.BufferInfo;
import androidx.media3.muxer.Mp4Muxer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.activity.ImageEditActivity;
import app.zenrodor.edit.crop.view.OverlayView;
import app.zenrodor.edit.video.trimmer.view.RangeSeekBarView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import unnamed.Handle;

/** Editing from the pager: the photo editor's crop and rotation, the video editor's trim. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditorTest {
    private Activity main;
    private Activity pager;
    private org.robolectric.shadows.ShadowActivity.IntentForResult editIntent;

    @Before
    public void device() throws Exception {
        Host.device();
        Host.putImage("DCIM/Camera", "a.jpg", Color.RED, 400, 300);
        Host.grantStorage();
        main = Host.follow(Host.launch());
    }

    @After
    public void end() {
        Host.endProcess();
        FRAMES.clear();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Albums tab, the Camera album, its first tile, then the pager's edit button. */
    private Activity openEditor(int request) throws Exception {
        Host.tap(main, "Albums");
        Host.tap(main, "Camera");
        Activity album = Host.follow(main);
        settle();
        RecyclerView grid = find(album.getWindow().getDecorView(), RecyclerView.class);
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        pager = Host.follow(album);
        settle();
        pager.findViewById(R.id.itemEdit).performClick();
        ShadowLooper.idleMainLooper();
        editIntent = shadowOf(pager).peekNextStartedActivityForResult();
        assertEquals(request, editIntent.requestCode);
        Activity editor = Host.follow(pager);
        settle();
        return editor;
    }

    /** A finger's drag over the screen, from (x0, y0) to (x1, y1) in window pixels, in a few moves. */
    private static void drag(Activity a, float x0, float y0, float x1, float y1) {
        View decor = a.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Save, then the size of the image that the editor handed back to the pager. */
    private static int[] saveAndReadResult(Activity editor) throws Exception {
        Host.tap(editor, "Save");
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri saved = shadowOf(editor).getResultIntent().getData();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void aCropToADraggedRectangleSavesAnImageOfThatSize() throws Exception {
        Activity editor = openEditor(101);
        assertEquals(ImageEditActivity.class, editor.getClass());
        // The crop frame covers the whole 400 x 300 photo; its bottom right corner goes to the photo's middle.
        View overlay = ((ImageEditActivity) editor).getPreviewView().getCropOverlay();
        RectF frame = new RectF(((OverlayView) overlay).getCropViewRect());
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        // The finger lands just inside the corner (the frame's right edge is the screen's).
        drag(editor, at[0] + frame.right - 2, at[1] + frame.bottom - 2, at[0] + frame.centerX() - 2, at[1] + frame.centerY() - 2);
        settle();
        int[] size = saveAndReadResult(editor);
        assertEquals(200, size[0], 2);
        assertEquals(150, size[1], 2);
        // A new image beside the untouched original, which the pager takes in when the result reaches it.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertEquals(2, camera.list().length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(camera, "a.jpg").getPath(), o);
        assertEquals(400, o.outWidth);
        shadowOf(pager).receiveResult(editIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ViewPager2 vp = find(pager.getWindow().getDecorView(), ViewPager2.class);
        for (int i = 0; i < 100 && vp.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, vp.getAdapter().getItemCount());
    }

    @Test
    public void aQuarterTurnSwapsWidthAndHeight() throws Exception {
        Activity editor = openEditor(101);
        Host.tap(editor, "Rotate");
        Host.tap(editor, "90°");
        settle();
        int[] size = saveAndReadResult(editor);
        assertEquals(300, size[0]);
        assertEquals(400, size[1]);
    }

    @Test
    public void aCropAfterAQuarterTurnCutsTheTurnedPhoto() throws Exception {
        Activity editor = openEditor(101);
        Host.tap(editor, "Rotate");
        Host.tap(editor, "90°");
        settle();
        Host.tap(editor, "Crop");
        settle();
        // The turned photo stands 300 x 400; its frame's bottom right corner goes to its middle.
        View overlay = ((ImageEditActivity) editor).getPreviewView().getCropOverlay();
        RectF frame = new RectF(((OverlayView) overlay).getCropViewRect());
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        drag(editor, at[0] + frame.right - 2, at[1] + frame.bottom - 2, at[0] + frame.centerX() - 2, at[1] + frame.centerY() - 2);
        settle();
        int[] size = saveAndReadResult(editor);
        assertEquals(150, size[0], 2);
        assertEquals(200, size[1], 2);
    }

    @Test
    public void aPhotoTurnedByItsExifIsEditedUpright() throws Exception {
        // The camera stored the pixels 400 x 300 and marked them to be shown turned a quarter (300 x 400).
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(
                new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath());
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        Activity editor = openEditor(101);
        Host.tap(editor, "Rotate");
        Host.tap(editor, "90°");
        settle();
        // A further quarter turn: the saved photo lies 400 x 300 again.
        int[] size = saveAndReadResult(editor);
        assertEquals(400, size[0]);
        assertEquals(300, size[1]);
    }

    /** The frames of the made videos by path: each frame's bytes, the last one its number; 10 a second, a key frame a second. */
    static final java.util.Map<String, byte[][]> FRAMES = new java.util.HashMap<>();

    /** Writes a ten-second 16x16 H.264 MP4 at 10 frames a second, a key frame each second, as a camera leaves one. */
    private static File putVideo(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x0A, (byte) 0xDA, 0x79};
        byte[] pps = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        byte[][] frames = new byte[100][];
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            Mp4Muxer muxer = new Mp4Muxer.Builder(out).build();
            int track = muxer.addTrack(new Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264)
                    .setWidth(16).setHeight(16).setInitializationData(java.util.Arrays.asList(sps, pps)).build());
            for (int i = 0; i < 100; i++) {
                frames[i] = new byte[]{0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) i};
                muxer.writeSampleData(track, java.nio.ByteBuffer.wrap(frames[i]), new BufferInfo(i * 100_000L,
                        frames[i].length, i % 10 == 0 ? C.BUFFER_FLAG_KEY_FRAME : 0));
            }
            muxer.close();
        }
        FRAMES.put(f.getAbsolutePath(), frames);
        return f;
    }

    /**
     * The platform's sample reader, which Robolectric leaves without sample times: it serves the frames of the made
     * videos (Robolectric's muxer then writes the copied frames' bytes one after another).
     */
    @Implements(MediaExtractor.class)
    public static class FrameExtractor {
        private byte[][] frames;
        private int at;

        @Implementation
        protected void setDataSource(String path) {
            frames = FRAMES.get(path);
        }

        @Implementation
        protected int getTrackCount() {
            return frames == null ? 0 : 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int i) {
            return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16);
        }

        @Implementation
        protected void selectTrack(int i) {
        }

        @Implementation
        protected void seekTo(long us, int mode) {
            at = (int) Math.min(99, us / 100_000L);
            while (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC && at % 10 != 0) {
                at--;
            }
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return frames != null && at < frames.length ? 0 : -1;
        }

        @Implementation
        protected long getSampleTime() {
            return at * 100_000L;
        }

        @Implementation
        protected int getSampleFlags() {
            return at % 10 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected int readSampleData(java.nio.ByteBuffer buffer, int offset) {
            for (int i = 0; i < frames[at].length; i++) {
                buffer.put(offset + i, frames[at][i]);
            }
            return frames[at].length;
        }

        @Implementation
        protected boolean advance() {
            at++;
            return at < frames.length;
        }

        @Implementation
        protected void release() {
        }
    }

    /** The device's metadata retriever, which Robolectric leaves empty: it reads the file as the media provider does. */
    @Implements(android.media.MediaMetadataRetriever.class)
    public static class HeaderRetriever {
        private final android.content.ContentValues values = new android.content.ContentValues();

        @Implementation
        protected void setDataSource(String path) throws Exception {
            com.android.providers.media.MediaProvider.fillFromVideo(values, new File(path));
        }

        @Implementation
        protected String extractMetadata(int key) {
            return key == android.media.MediaMetadataRetriever.METADATA_KEY_DURATION ? values.getAsString("duration") : null;
        }
    }

    @Test
    @Config(shadows = HeaderRetriever.class)
    public void aVideosLengthShowsOnItsTileInItsDetailsAndInTheTrim() throws Exception {
        putVideo("DCIM/Camera", "v.mp4");
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").delete();
        Host.tap(main, "Albums");
        Host.tap(main, "Camera");
        Activity album = Host.follow(main);
        settle();
        assertTrue(Host.texts(album).toString(), Host.texts(album).contains("0:10"));
        Activity editor = openEditor(102);
        VideoTrimmer trimmer = find(editor.getWindow().getDecorView(), VideoTrimmer.class);
        assertEquals(10000L, trimmer.media.duration, 100L);
        ((app.zenrodor.activity.BaseActivity) pager).mToolbar.getMenu().performIdentifierAction(R.id.action_detail, 0);
        settle();
        Activity info = Host.follow(pager);
        settle();
        assertTrue(Host.texts(info).toString(), Host.texts(info).stream().anyMatch(t -> t.endsWith("16 x 16 • 0:10")));
    }

    /** A finger's drag on one view, by dx, from x0 along its middle. */
    private static void dragAcross(View v, float x0, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + dx * i / 10f, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x0 + dx, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(shadows = FrameExtractor.class)
    public void theTrimHandsTheChosenStartAndEndToTheExport() throws Exception {
        putVideo("DCIM/Camera", "v.mp4");
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").delete();
        Activity editor = openEditor(102);
        assertEquals(EditVideoActivity.class, editor.getClass());
        VideoTrimmer trimmer = find(editor.getWindow().getDecorView(), VideoTrimmer.class);
        assertEquals(10000f, trimmer.duration, 50f);
        // The start handle moves a fifth of the bar to the right, the end handle two fifths to the left.
        RangeSeekBarView bar = find(editor.getWindow().getDecorView(), RangeSeekBarView.class);
        Handle start = (Handle) bar.handles.get(0);
        Handle end = (Handle) bar.handles.get(1);
        dragAcross(bar, start.position + bar.handleWidth / 2, bar.usableWidth / 5);
        dragAcross(bar, end.position + bar.handleWidth / 2, -bar.usableWidth * 2 / 5);
        settle();
        long startMs = (long) trimmer.trimStart;
        long endMs = (long) trimmer.trimEnd;
        // The chosen range, as the screen shows it (the end handle's value counts its own width).
        assertTrue(Host.texts(editor).toString(), Host.texts(editor).containsAll(java.util.Arrays.asList("0:02", "0:05")));
        assertEquals(2, startMs / 1000);
        assertEquals(5, endMs / 1000);

        Host.tap(editor, "Save");
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        byte[] out = java.nio.file.Files.readAllBytes(new File(shadowOf(editor).getResultIntent().getData().getPath()).toPath());
        // The copy runs from the key frame at or before the start to the last frame at or before the end.
        assertEquals(startMs / 1000 * 10, out[9]);
        assertEquals(endMs / 100, out[out.length - 1]);
        assertEquals(endMs / 100 - startMs / 1000 * 10 + 1, out.length / 10);
        // The pager takes the new clip in beside the original.
        shadowOf(pager).receiveResult(editIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ViewPager2 vp = find(pager.getWindow().getDecorView(), ViewPager2.class);
        for (int i = 0; i < 100 && vp.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, vp.getAdapter().getItemCount());
    }
}
