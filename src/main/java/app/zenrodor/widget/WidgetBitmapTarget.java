/*
 * Connects image loads to one of two targets, chosen by kind. Kind 0 is the last step of a widget
 * update: it hands the bitmap from WidgetUpdateTarget plus the newly loaded one, or null on
 * failure, to PhotoWidgetProvider.updateWidget, and ignores sizing and requests. Kind 1 follows a
 * View: it measures the view through a SizeWaiter, queues size callbacks until a pre-draw listener
 * can measure, and keeps the active request in the view's tag.
 */
package app.zenrodor.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.zenrodor.receiver.PhotoWidgetProvider;

import com.bumptech.glide.R;

import requests.Request;
import requests.SizeCallback;

import targets.PreDrawListener;
import targets.SizeWaiter;
import targets.Target;

import tasks.TaskExecutors;

import transitions.Transition;

import java.util.ArrayList;

public final class WidgetBitmapTarget implements Target {

    public final int kind;
    /**
     * For kind 0, data is the first bitmap and source the WidgetUpdateTarget; for kind 1, data is
     * the SizeWaiter and source the view.
     */
    public final Object data;
    public final Object source;

    public WidgetBitmapTarget(WidgetUpdateTarget target, Bitmap myBmp) {
        this.kind = 0;
        this.source = target;
        this.data = myBmp;
    }

    /**
     * The view is checked before a SizeWaiter is built around it.
     */
    public WidgetBitmapTarget(View view) {
        this.kind = 1;
        TaskExecutors.requireNonNull(view, "Argument must not be null");
        this.source = view;
        this.data = new SizeWaiter(view);
    }

    // No-op hooks.
    private final void ignoreSize(SizeCallback sizeCallback) {}

    private final void ignoreStart() {}

    private final void ignoreStop() {}

    private final void ignoreLoadStarted(Drawable drawable) {}

    private final void ignoreLoadFailed(Drawable drawable) {}

    private final void ignoreLoadCleared(Drawable drawable) {}

    private final void ignoreDrawable(Drawable drawable) {}

    private final void ignoreResource(Object resource, Transition transition) {}

    private final void ignoreDestroy() {}

    private final void ignoreResume() {}

    private final void ignorePause() {}

    private final void ignoreRelease() {}

    private final void ignoreSizeRemoval(SizeCallback sizeCallback) {}

    private final void ignoreRequest(Request request) {}

    /**
     * The loaded bitmap goes to updateWidget after the original bitmap held in data; kind 1
     * ignores the resource.
     */
    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        switch (this.kind) {
            case 0:
                Bitmap resource2 = (Bitmap) resource;
                WidgetUpdateTarget target = (WidgetUpdateTarget) source;
                PhotoWidgetProvider.updateWidget(target.provider, target.context, target.appWidgetManager, target.widgetId, target.transition, (Bitmap) data, resource2);
                return;
            default:
                return;
        }
    }

    /**
     * Kind 0 never calls back; kind 1 answers at once when the view's size is known and otherwise
     * waits for a pre-draw pass.
     */
    @Override
    public final void getSize(SizeCallback sizeCallback) {
        switch (this.kind) {
            case 0:
                return;
            default:
                SizeWaiter sizeWaiter = (SizeWaiter) data;
                ArrayList arrayList = sizeWaiter.callbacks;
                View view = sizeWaiter.view;
                int paddingLeft = view.getPaddingLeft() + view.getPaddingRight();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Each dimension comes from the current size, the layout param and the padding
                // sum, e.g. left 8 plus right 8 gives 16.
                int width = sizeWaiter.computeDimension(view.getWidth(), layoutParams != null ? layoutParams.width : 0, paddingLeft);
                int paddingTop = view.getPaddingTop() + view.getPaddingBottom();
                ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                int height = sizeWaiter.computeDimension(view.getHeight(), layoutParams2 != null ? layoutParams2.height : 0, paddingTop);
                // A dimension counts as known when positive or equal to Integer.MIN_VALUE, and
                // both must be known to answer at once.
                if ((width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE)) {
                    sizeCallback.onSizeReady(width, height);
                    return;
                } else if (!arrayList.contains(sizeCallback)) {
                    arrayList.add(sizeCallback);
                }
                // Only one pre-draw listener is installed per waiter, however many callbacks wait.
                if (sizeWaiter.preDrawListener == null) {
                    ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    sizeWaiter.preDrawListener = new PreDrawListener(sizeWaiter);
                    viewTreeObserver.addOnPreDrawListener(sizeWaiter.preDrawListener);
                    return;
                }
                return;
        }
    }

    /**
     * A failed load still updates the widget, passing null in place of the second bitmap.
     */
    @Override
    public final void onLoadFailed(Drawable drawable) {
        switch (this.kind) {
            case 0:
                WidgetUpdateTarget target = (WidgetUpdateTarget) this.source;
                PhotoWidgetProvider.updateWidget(target.provider, target.context, target.appWidgetManager, target.widgetId, target.transition, (Bitmap) this.data, null);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStart() {
        switch (this.kind) {
        }
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        switch (this.kind) {
        }
    }

    @Override
    public final void onDestroy() {
        switch (this.kind) {
        }
    }

    @Override
    public final void onStop() {
        switch (this.kind) {
        }
    }

    /**
     * Kind 1 reads the request from the view's tag; any non-Request object under that tag throws
     * IllegalArgumentException, and no tag returns null.
     */
    @Override
    public final Request getRequest() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                Object tag = ((View) this.source).getTag(R.id.glide_custom_view_target_tag);
                Request request = null;
                if (tag != null) {
                    if (tag instanceof Request) {
                        request = (Request) tag;
                    } else {
                        throw new IllegalArgumentException("You must not pass non-R.id ids to setTag(id)");
                    }
                }
                return request;
        }
    }

    /**
     * Kind 1 drops a pending size callback so it is not called when the view is measured.
     */
    @Override
    public final void removeCallback(SizeCallback sizeCallback) {
        switch (this.kind) {
            case 0:
                return;
            default:
                ((SizeWaiter) data).callbacks.remove(sizeCallback);
                return;
        }
    }

    /**
     * Kind 1 stores the request under the same tag getRequest reads.
     */
    @Override
    public final void setRequest(Request request) {
        switch (this.kind) {
            case 0:
                return;
            default:
                ((View) this.source).setTag(R.id.glide_custom_view_target_tag, request);
                return;
        }
    }

    /**
     * Kind 1 detaches the pre-draw listener only while the observer is alive, then forgets it and
     * all waiting callbacks, so a later getSize installs a new one.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
        switch (this.kind) {
            case 0:
                return;
            default:
                SizeWaiter sizeWaiter = (SizeWaiter) data;
                ViewTreeObserver viewTreeObserver = sizeWaiter.view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(sizeWaiter.preDrawListener);
                }
                sizeWaiter.preDrawListener = null;
                sizeWaiter.callbacks.clear();
                return;
        }
    }

    /**
     * Only kind 1 names its view.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                return "Target for: " + this.source;
            default:
                return super.toString();
        }
    }
}
