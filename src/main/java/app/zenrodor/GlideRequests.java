/*
 * Specialises Glide's RequestManager so that the request builders it creates are GlideRequest
 * instances and the options it stores are GlideOptions. as() is the single place where builders
 * are created. asBitmap, asDrawable, asGif and load reach it through the inherited methods, which
 * is why their casts hold. setRequestOptions converts plain RequestOptions into GlideOptions
 * before storing them.
 */
package app.zenrodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestManager that hands out {@link GlideRequest} builders.
 */
@SuppressWarnings({
    "deprecation",
    "unused"
})
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // The new builder shares this manager's Glide instance and context and reports to this
        // manager.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Builds a Drawable request through asDrawable and then sets the model on it.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Copies the options into a new GlideOptions. For example, a plain RequestOptions with
            // centerCrop becomes a GlideOptions carrying centerCrop, so later casts of the stored
            // options succeed.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Merges the given options into this manager's defaults and returns this same manager for
        // chaining.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }
}
