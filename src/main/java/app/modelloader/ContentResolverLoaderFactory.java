/*
 * Supplies ContentResolverLoader instances to the registry. Each loader gets this factory itself,
 * so it reads the resolver, notifyOnChange and kind from these public fields.
 */
package app.modelloader;

import android.content.ContentResolver;

public final class ContentResolverLoaderFactory
    implements ModelLoaderFactory {

    public final int kind;
    public final ContentResolver resolver;
    public final boolean notifyOnChange;

    public ContentResolverLoaderFactory(ContentResolver resolver, boolean b, int kind) {
        this.kind = kind;
        this.resolver = resolver;
        this.notifyOnChange = b;
    }

    @Override
    public final ModelLoader build(ModelLoaderRegistry multiFactory) {
        // All three branches build the same loader, so kind makes no difference here.
        switch (this.kind) {
            case 0:
                return new ContentResolverLoader(this);
            case 1:
                return new ContentResolverLoader(this);
            default:
                return new ContentResolverLoader(this);
        }
    }
}
