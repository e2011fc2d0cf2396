/*
 * Glide target for a widget's photo: once the bitmap has loaded, it redraws that one widget
 * through PhotoWidgetProvider.updateWidgetViews, passing along the widget id and photo it was
 * built with.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.zenrodor.receiver.PhotoWidgetProvider;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives the photo loaded for a widget and draws the widget with it.
 */
public final class WidgetImageTarget extends CustomTarget<Bitmap> {

    public final PhotoWidgetProvider provider;
    public final Context context;
    public final RequestOptions options;
    public final AppWidgetManager appWidgetManager;
    /**
     * Picks which widget on the home screen gets redrawn, so each target serves exactly one
     * widget.
     */
    public final int appWidgetId;
    public final MediaItem2 photo;

    public WidgetImageTarget(PhotoWidgetProvider provider, Context context, RequestOptions options, AppWidgetManager appWidgetManager, int appWidgetId, MediaItem2 photo) {
        this.provider = provider;
        this.context = context;
        this.options = options;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.photo = photo;
    }

    @Override
    public final void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Runs on each successful load; the static call draws from the given bitmap and passes
        // null as its last argument.
        PhotoWidgetProvider.updateWidgetViews(context, appWidgetManager, appWidgetId, photo, resource, null);
    }

    /**
     * The bitmap is never stored in a field, so there is nothing to release when Glide clears the
     * load.
     */
    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
