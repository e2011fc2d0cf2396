package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide RequestListener reduced to the loaded resource and to failure. Returning true means the
 * callback handled the result and the target is not updated.
 */
public interface LoadCallback<R> extends RequestListener<R> {
    boolean onResourceReady(Object resource);

    boolean onLoadFailed();

    @Override
    default boolean onResourceReady(R resource, Object model, Target<R> target,
                                    DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource);
    }

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<R> target,
                                 boolean isFirstResource) {
        return onLoadFailed();
    }
}
