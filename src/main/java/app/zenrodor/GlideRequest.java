/*
 * Subclasses Glide's RequestBuilder so that every chained call on a request keeps the GlideRequest
 * type. Instances are created in GlideRequests.as, and the inherited asBitmap, asDrawable and
 * asGif of that manager route through it, so the builders it returns are GlideRequest instances.
 * Each method calls the RequestBuilder version and casts the result back. That result is this
 * builder or a clone of it, which is why CheckResult asks callers to keep the returned value
 * instead of the receiver.
 */
package app.zenrodor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * RequestBuilder whose builder methods return {@link GlideRequest}.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
@SuppressWarnings({
    "unused",
    "deprecation"
})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    // The transcode class fixes the resource type delivered to targets and listeners. The context
    // supplies resources for placeholders, error images and themes.
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> load(@Nullable String string) {
        // The typed load overloads pass a string, Uri, file or resource id to the matching
        // RequestBuilder overload. Glide resolves that model through its registered model loaders.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> load(@Nullable File file) {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        // The Integer may name either a drawable or a raw resource, as the two annotations allow.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Models of any other type, such as Media or ModelThumbnailVideo, which the model loaders
        // in this package read, bind to this overload.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        // listener drops any listeners set earlier and keeps only this one. addListener below
        // keeps the earlier ones and adds another. Both receive resources of TranscodeType.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this builder's options; values set in the argument win
        // over earlier ones.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Sets the animation used when the loaded resource replaces the placeholder in the target.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> centerCrop() {
        // centerCrop, centerInside and fitCenter scale the image to the requested size. Their
        // optional variants further down skip the step for resource types that have no such
        // transformation.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.centerCrop();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> centerInside() {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.centerInside();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> fitCenter() {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.fitCenter();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> dontAnimate() {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Deprecated
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public app.zenrodor.GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Also loads a reduced copy that is shown until the full image arrives. For example, a
        // 400×300 target with 0.25 gives a thumbnail request for 100×75.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public app.zenrodor.GlideRequest<TranscodeType> clone() {
        // Returns a separate builder, so one base request can be reused with different models or
        // options without the copies affecting each other.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.clone();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public <Y> app.zenrodor.GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // Y ties the value to the option's declared type, so a mismatched value is a compile
        // error.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.set(option, value);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#decode(Class)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // Restricts decoding to outputs of the given resource class.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#downsample(DownsampleStrategy)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> downsample(
            @NonNull DownsampleStrategy strategy) {
        // The strategy decides how far the source is scaled down during decoding, relative to the
        // requested size.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#optionalCenterCrop()
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> optionalCenterCrop() {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#optionalCenterInside()
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> optionalCenterInside() {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#optionalFitCenter()
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> optionalFitCenter() {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#transform(Transformation)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#useAnimationPool(boolean)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#skipMemoryCache(boolean)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // With true, the result is neither read from nor written to the memory cache. Disk caching
        // still follows diskCacheStrategy.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#override(int, int)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> override(int width, int height) {
        // Sizes are in pixels and replace the target's measured size.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.override(width, height);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#signature(Key)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> signature(@NonNull Key key) {
        // The key becomes part of the cache keys, so changing it forces a reload instead of a
        // cache hit.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#placeholder(int)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Shown in the target while the load is in progress.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#error(int)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        // Shown in the target if the load fails.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.error(resourceId);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#theme(Resources.Theme)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // Used to resolve theme attributes in the placeholder and error drawables.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#priority(Priority)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (app.zenrodor.GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#sizeMultiplier(float)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0) float sizeMultiplier) {
        // Scales the requested size, e.g. 0.5 with a 400×300 target requests 200×150. The
        // annotation bounds only the lower end, at 0.0.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public app.zenrodor.GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which of source data and transformed results go to the disk cache. Under the
        // AUTOMATIC strategy the fetchers' data source affects that choice.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * @see com.bumptech.glide.request.BaseRequestOptions#lock()
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public app.zenrodor.GlideRequest<TranscodeType> lock() {
        // After locking, direct changes to these options throw; changes must be made on a clone.
        return (app.zenrodor.GlideRequest<TranscodeType>) super.lock();
    }
}
