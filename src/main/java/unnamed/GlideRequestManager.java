/*
 * Specializes the request manager so its builders are ImageResource instances and its options are
 * AppRequestSettings. as builds an ImageResource for the requested class, and newRequestBuilder,
 * getRequestBuilder and asDrawable cast the parent's builder to ImageResource, so they rely on the
 * parent producing one.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

public final class GlideRequestManager extends RequestManager
{

    public GlideRequestManager(Glide glide, RequestLifecycle lifecycle, RequestTreeNode treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder as(Class class1)
    {
        return new ImageResource(glide, this, class1, context);
    }

    @Override
    public final RequestBuilder newRequestBuilder()
    {
        return (ImageResource)super.newRequestBuilder();
    }

    @Override
    public final void setRequestOptions(RequestSettings options)
    {
        // Options of any other type are first applied onto a new AppRequestSettings.
        if(options instanceof AppRequestSettings)
            super.setRequestOptions(options);
        else
            super.setRequestOptions((new AppRequestSettings()).apply(options));
    }

    public final ImageResource getRequestBuilder()
    {
        return (ImageResource)super.newRequestBuilder();
    }

    public final ImageResource asDrawable()
    {
        return (ImageResource)as(Drawable.class);
    }
}
