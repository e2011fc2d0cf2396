/*
 * Static wrappers that each forward one call to a newer Android framework API: foreground service
 * behavior on notifications, rounded corners from window insets, and ContentInfo builder setup.
 * None of them keeps state.
 */
package unnamed;

import android.app.Notification;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class PlatformCompat {
    public static void setForegroundBehaviorImmediate(Notification.Builder builder) {
        // 1 is Notification.FOREGROUND_SERVICE_IMMEDIATE, so the foreground service notification
        // is shown without delay.
        builder.setForegroundServiceBehavior(1);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // 0 is RoundedCorner.POSITION_TOP_LEFT; the framework returns null when that corner is not
        // rounded.
        return windowInsets.getRoundedCorner(0);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        // 1 is RoundedCorner.POSITION_TOP_RIGHT.
        return windowInsets.getRoundedCorner(1);
    }

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clipData, int i) {
        // i is the ContentInfo source value that the builder requires.
        return new ContentInfo.Builder(clipData, i);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }
}
