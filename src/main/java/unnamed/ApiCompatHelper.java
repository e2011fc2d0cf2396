/*
 * Static wrappers around Android platform APIs for tracing, window insets, drawables, themes,
 * notification builders, popup windows, foreground service start and codec capabilities. Most
 * simply forward their arguments to one platform call. computeSystemInsets round-trips a Rect
 * through WindowInsets, and startForegroundSafely logs a refused start instead of throwing.
 * getVideoPerformanceLevel asks whether a decoder's performance points cover a requested format.
 * It uses findMaxAvcPerformance to decide once whether those points are ignored on this device,
 * and caches that decision in CodecQuirks.ignorePerformancePoints.
 */
package unnamed;

import android.app.Activity;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Trace;
import android.view.View;
import android.view.WindowInsets;

import androidx.work.impl.foreground.SystemForegroundService;

import java.util.List;

public abstract class ApiCompatHelper {

    /**
     * Takes the cookie before the name, the reverse of Trace's order; a section only closes when
     * endAsyncSection gets the same name and cookie.
     */
    public static void beginAsyncSection(int i, String str) {
        Trace.beginAsyncSection(str, i);
    }


    /**
     * Treats rect as in-out: its values go in as system window insets, the view's locally applied
     * insets are written to rect2, and rect is then overwritten with the insets left over for
     * children.
     */
    public static void computeSystemInsets(Rect rect, Rect rect2, View view) {
        Insets systemWindowInsets = view.computeSystemWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(rect)).build(), rect2).getSystemWindowInsets();
        rect.set(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right, systemWindowInsets.bottom);
    }

    public static void endAsyncSection(int i, String str) {
        Trace.endAsyncSection(str, i);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static Insets getOpticalInsets(Drawable drawable) {
        return drawable.getOpticalInsets();
    }

    public static boolean isTracing() {
        return Trace.isEnabled();
    }


    public static Insets createInsets(int i, int i2, int i3, int i4) {
        return Insets.of(i, i2, i3, i4);
    }

    public static void rebaseTheme(Resources.Theme theme) {
        theme.rebase();
    }

    public static final void registerLifecycleCallbacks(Activity activity, ActivityLifecycleTracker callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean z) {
        builder.setAllowSystemGeneratedContextualActions(z);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        // Passing null removes any bubble metadata set earlier on this builder.
        builder.setBubbleMetadata(null);
    }

    public static void setNotContextual(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void setEpicenterBounds(AppPopupWindow popupWindow, Rect rect) {
        popupWindow.setEpicenterBounds(rect);
    }

    public static void setClippedToScreen(AppPopupWindow popupWindow) {
        popupWindow.setIsClippedToScreen(true);
    }

    public static void setNotTouchModal(AppPopupWindow popupWindow) {
        popupWindow.setTouchModal(false);
    }

    public static void startForeground(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        systemForegroundService.startForeground(i, notification, i2);
    }

    /**
     * Same call as startForeground, but a start refused by the platform, as either
     * ForegroundServiceStartNotAllowedException or SecurityException, is logged and swallowed, so
     * the caller continues with the service not in the foreground.
     */
    public static void startForegroundSafely(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        try {
            systemForegroundService.startForeground(i, notification, i2);
        } catch (ForegroundServiceStartNotAllowedException e) {
            LogManager.get().error(SystemForegroundService.y, "Unable to start foreground service", e);
        } catch (SecurityException e2) {
            LogManager.get().error(SystemForegroundService.y, "Unable to start foreground service", e2);
        }
    }

    /**
     * Returns 0 when the codec lists no performance points, 2 when one of them covers width x
     * height at the frame rate, and 1 otherwise, unless the quirk check below turns that 1 into 0.
     * The frame rate is truncated, so 29.97 is checked as 29.
     */
    public static int getVideoPerformanceLevel(MediaCodecInfo.VideoCapabilities videoCapabilities, int width, int height, double frameRate) {
        boolean z;
        List supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
        boolean z2 = true;
        if (supportedPerformancePoints == null || supportedPerformancePoints.isEmpty()) {
            return 0;
        }
        MediaCodecInfo.VideoCapabilities.PerformancePoint performancePointE = PerformancePointCompat.create(width, height, (int) frameRate);
        int i = 0;
        int i2 = 1;
        while (true) {
            if (i >= supportedPerformancePoints.size()) {
                break;
            }
            if (((MediaCodecInfo.VideoCapabilities.PerformancePoint) supportedPerformancePoints.get(i)).covers(performancePointE)) {
                i2 = 2;
                break;
            }
            i++;
        }
        // Decide once whether the reported performance points can be trusted
        if (i2 == 1 && CodecQuirks.ignorePerformancePoints == null) {
            // From API level 37 the points are kept. On 35 and 36 they are ignored only when the
            // secure AVC check returns 1. Below 35 they are ignored unless non-secure decoders
            // return 2 while the secure check does not return 1. Example below 35: non-secure 2
            // and secure 2 keep the points and the method returns 1, while secure 1 ignores them
            // and returns 0.
            if (Build.VERSION.SDK_INT >= 37) {
                z = false;
            } else {
                int maxAvcPerformance = findMaxAvcPerformance(true);
                if (Build.VERSION.SDK_INT >= 35) {
                    z = maxAvcPerformance == 1;
                } else {
                    if (findMaxAvcPerformance(false) == 2 && maxAvcPerformance != 1) {
                        z2 = false;
                    }
                    z = z2;
                }
            }
            // Storing the decision makes the flag non-null, so later calls skip this block and its
            // decoder queries.
            CodecQuirks.ignorePerformancePoints = z;
            if (z) {
                return 0;
            }
        }
        return i2;
    }

    // Returns 2 if an AVC decoder covers 720p60, 1 if none does, 0 if unknown
    public static int findMaxAvcPerformance(boolean secureDecoder) {
        try {
            FormatBuilder builder = new FormatBuilder();
            builder.setSampleMimeType("video/avc");
            MediaFormatSpec format = new MediaFormatSpec(builder);
            if (format.sampleMimeType != null) {
                DecoderInfoList decoderInfos = DecoderLookup.getDecoderInfos(format, secureDecoder, false);
                for (int i = 0; i < decoderInfos.size; i++) {
                    if (((DecoderInfo) decoderInfos.get(i)).capabilities != null) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities = ((DecoderInfo) decoderInfos.get(i)).capabilities.getVideoCapabilities();
                        if (videoCapabilities != null) {
                            List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
                            if (supportedPerformancePoints != null && !supportedPerformancePoints.isEmpty()) {
                                PerformancePointCompat.ensureAvailable();
                                MediaCodecInfo.VideoCapabilities.PerformancePoint point = new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
                                for (int i1 = 0; i1 < supportedPerformancePoints.size(); i1++) {
                                    if (supportedPerformancePoints.get(i1).covers(point)) {
                                        return 2;
                                    }
                                }
                                return 1;
                            }
                        }
                    }
                }
            }
        } catch (DecoderLookupException e) {
        }
        return 0;
    }
}
