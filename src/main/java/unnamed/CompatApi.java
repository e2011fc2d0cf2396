/*
 * Static wrappers that forward single calls to Android framework objects: notification builders,
 * icons, scroll factors, menu items, tooltips, animators, receiver registration, foreground
 * services and file moves. Most just pass their arguments through and return the framework result.
 * Three add behaviour: the text classifier falls back to a no-op classifier, the file move turns
 * an IOException into false, and registerReceiverCompat rewrites its flags before registering.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class CompatApi {
    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    public static float getHorizontalScrollFactor(ViewConfiguration configuration) {
        return configuration.getScaledHorizontalScrollFactor();
    }

    public static float getVerticalScrollFactor(ViewConfiguration configuration) {
        return configuration.getScaledVerticalScrollFactor();
    }

    public static TextClassifier getTextClassifier(TextView textView) {
        // getSystemService(Class) can return null when the service is unavailable, and
        // TextClassifier.NO_OP is returned in its place then.
        TextClassificationManager manager = (TextClassificationManager)textView.getContext().getSystemService(TextClassificationManager.class);
        if (manager != null) {
            return manager.getTextClassifier();
        }

        return TextClassifier.NO_OP;
    }

    /**
     * Replaces an existing target. Only IOException is caught and reported as false; unchecked
     * exceptions such as a SecurityException still reach the caller.
     */
    public static boolean moveFile(File source, File target) {
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public static void dispatchPointerCaptureChanged(Window.Callback callback, boolean hasCapture) {
        callback.onPointerCaptureChanged(hasCapture);
    }

    public static Intent registerReceiverCompat(Context ctx, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, int flags) {
        // Bit 4 matches Context.RECEIVER_NOT_EXPORTED and bit 1
        // Context.RECEIVER_VISIBLE_TO_INSTANT_APPS. With bit 4 and no permission, ContextCompat
        // registers it as not exported. Otherwise only bit 1 survives, so flags 5
        // with a permission becomes 1.
        if (((flags & 4) != 0) && broadcastPermission == null) {
            return ContextCompat.registerReceiver(ctx, receiver, filter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            // The null scheduler Handler makes the receiver run on the main thread, and the
            // permission is passed through as given.
            return ctx.registerReceiver(receiver, filter, broadcastPermission, null, flags & 1);
        }
    }

    /**
     * Unlike registerReceiverCompat, the flags reach the framework unchanged and no ContextCompat
     * path is used.
     */
    public static Intent registerReceiverFlags(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, int flags) {
        return context.registerReceiver(receiver, filter, broadcastPermission, null, flags);
    }

    public static void reverseAnimator(AnimatorSet set) {
        // getClass() throws NullPointerException for a null set before reverse is reached;
        // setCurrentPlayTime below does the same.
        set.getClass();
        set.reverse();
    }

    /**
     * alphaKind is a modifier mask passed straight to MenuItem.setAlphabeticShortcut;
     * setNumericShortcut below follows the same pattern.
     */
    public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaKind) {
        item.setAlphabeticShortcut(alphaChar, alphaKind);
    }

    public static void setBadgeIconType(Notification.Builder builder, int type) {
        builder.setBadgeIconType(type);
    }

    public static void setColorized(Notification.Builder builder, boolean colorized) {
        builder.setColorized(colorized);
    }

    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
    }

    public static void setCurrentPlayTime(AnimatorSet set, long currentPlayTime) {
        set.getClass();
        set.setCurrentPlayTime(currentPlayTime);
    }

    public static void setGroupAlertBehavior(Notification.Builder builder) {
        // Takes no mode argument and always requests GROUP_ALERT_ALL.
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void setIconTintList(MenuItem item, ColorStateList tintList) {
        item.setIconTintList(tintList);
    }

    public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
    }

    public static void setNumericShortcut(MenuItem item, char numericChar, int numericKind) {
        item.setNumericShortcut(numericChar, numericKind);
    }

    public static void clearSettingsText(Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void clearShortcutId(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void clearTimeoutAfter(Notification.Builder builder) {
        builder.setTimeoutAfter(0L);
    }

    public static void setMenuItemTooltipText(MenuItem item, CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }

    public static void setViewTooltipText(View view, CharSequence tooltipText) {
        view.setTooltipText(tooltipText);
    }

    public static void startForegroundServiceCompat(Context context, Intent service) {
        // Under Android's foreground-service rule, the started service has to call startForeground
        // within a short time, or the system stops it with an error.
        context.startForegroundService(service);
    }
}
