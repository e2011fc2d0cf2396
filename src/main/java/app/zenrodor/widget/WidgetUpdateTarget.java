/*
 * Runs the first stage of a two-step bitmap load for a photo widget. When the first bitmap arrives
 * with a non-zero size, it starts a second load from the encrypted request builder, sized to that
 * bitmap, and hands the result to a kind 0 WidgetBitmapTarget. That target then calls
 * PhotoWidgetProvider.updateWidget with both bitmaps, and every other callback here does nothing.
 */
package app.zenrodor.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.zenrodor.receiver.PhotoWidgetProvider;

import cache.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.glide.encrypt.EncryptedRequestBuilder;
import app.glide.encrypt.EncryptedRequestManager;

import app.model.MediaItem;

import requests.Request;
import requests.SizeCallback;
import requests.TransformOptions;

import targets.Target;

import tasks.TaskExecutors;

import transitions.Transition;

public final class WidgetUpdateTarget implements Target {

    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int widgetId;
    public final MediaItem transition;
    public final PhotoWidgetProvider provider;
    /**
     * The options applied to the second load.
     */
    public final TransformOptions request;

    public WidgetUpdateTarget(PhotoWidgetProvider widget, Context context, TransformOptions requestOptions, AppWidgetManager appWidgetManager, int widgetId, MediaItem item) {
        this.provider = widget;
        this.context = context;
        this.request = requestOptions;
        this.appWidgetManager = appWidgetManager;
        this.widgetId = widgetId;
        this.transition = item;
    }

    /**
     * A bitmap with zero width or height starts no second load, so this target does not update the
     * widget.
     */
    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            RequestBuilder builder = ((EncryptedRequestManager) Glide.d(this.context)).asEncryptedBuilder();
            // The second load matches the first bitmap's exact size, crops to the center, skips
            // the memory cache and uses the default disk strategy.
            RequestBuilder loadRequest = ((EncryptedRequestBuilder) builder.H(builder.P(2131230994))).applyRequestOptions(this.request)
                    .overrideSize(bitmap.getWidth(), bitmap.getHeight())
                    .centerCrop()
                    .skipMemoryCache()
                    .diskCacheStrategy(DiskCacheStrategy.DEFAULT);
            // The result is delivered through the main-thread executor.
            loadRequest.M(new WidgetBitmapTarget(this, bitmap), null, loadRequest, TaskExecutors.MAIN_THREAD_EXECUTOR);
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void getSize(SizeCallback sizeCallback) {

    }

    @Override
    public final void onLoadStarted(Drawable drawable) {

    }

    @Override
    public final void removeCallback(SizeCallback sizeCallback) {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void setRequest(Request request) {

    }

    @Override
    public final void onLoadCleared(Drawable drawable) {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final Request getRequest() {
        return null;
    }

    /**
     * A failed first load ends the chain here without updating the widget.
     */
    @Override
    public final void onLoadFailed(Drawable drawable) {

    }
}
