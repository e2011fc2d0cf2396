/*
 * Narrows the return type of Glide's RequestOptions builder calls to GlideOptions, so chained
 * calls keep this type without casts at the call site. Each override calls the inherited method
 * and casts its result. The cast relies on that method returning this object or a clone of it, and
 * a clone keeps the runtime class. GlideRequests turns any other RequestOptions it is given into a
 * GlideOptions, so options stored there pass these casts too.
 */
package app.zenrodor;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose builder methods return {@link GlideOptions}.
 */
public final class GlideOptions extends RequestOptions {

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        // Merges the argument's settings into this object; any value set on the argument replaces
        // the one already held here.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions autoClone() {
        // After autoClone the object is locked, and later builder calls return modified clones
        // instead of failing. A shared default can then be extended for one request without
        // changing it for the others.
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions clone() {
        // The copy carries every setting, so changing it leaves this object as it is.
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Decides which of source data and transformed results Glide writes to disk for requests
        // using these options.
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    public GlideOptions lock() {
        // Once locked, builder calls made directly on this object throw instead of changing it,
        // unless autoClone was used. Lock an instance before sharing it.
        return (GlideOptions) super.lock();
    }

    /**
     * The optional forms apply their scaling only where a transformation exists for the decoded
     * resource type, and skip it elsewhere instead of failing.
     */
    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions override(int width, int height) {
        // Width and height are in pixels and replace the target's own size, e.g. override(200,
        // 100) decodes for 200×100 whatever the view measures.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        // The type parameter Y ties the value to the option's declared type, so a mismatched value
        // does not compile.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key key) {
        // The key is mixed into the cache keys, so changing it makes lookups miss entries stored
        // under the old one.
        return (GlideOptions) super.signature(key);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }
}
