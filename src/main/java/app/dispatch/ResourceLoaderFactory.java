package app.dispatch;

import android.content.Context;
import android.os.Build;

import app.album.AlbumRepository;
import app.config.ConfigProvider;
import app.data.ImageDataModule;
import app.decoder.ImageDecoderFactory;
import app.event.EventInterceptor;
import app.zenrodor.support.MultiRoleHandler;
import app.image.ContextModule;
import app.image.ImageComponent;
import app.image.ImageComponentFactory;
import app.inject.ScopedProviderImpl;
import app.loader.ImageLoaderDelegate;
import app.media.MediaFormat2;
import app.media.MimeTypes;
import app.modelloader.ModelLoader;
import app.modelloader.ModelLoaderFactory;
import app.modelloader.ModelLoaderRegistry;
import app.modelloader.ResourceLoader;
import app.provider.Provider;
import app.renderer.SupportFlags;
import app.resource.ResourceFactory;
import app.util.Constants;

import com.google.android.gms.internal.ads.ad;

import java.io.InputStream;

/**
 * Implements ModelLoaderFactory around one stored context, which is used both to assemble an
 * ImageComponent graph and to construct a ResourceLoader.
 */
public final class ResourceLoaderFactory implements ModelLoaderFactory {

    /**
     * Stays null when the no-argument constructor is used, in which case buildComponent throws and
     * build passes null on to ResourceLoader.
     */
    public Context appContext;

    /**
     * The boolean argument is ignored; only the context is stored.
     */
    public ResourceLoaderFactory(Context context, boolean flag) {
        this.appContext = context;
    }

    public ResourceLoaderFactory() {
    }

    /**
     * Builds a new component on every call, creating objects in dependency order, since each later
     * provider takes earlier ones as constructor arguments.
     */
    public ImageComponent buildComponent() {
        Context context = this.appContext;
        // The context is required before any wiring starts, so a missing context fails fast with
        // IllegalStateException instead of building a partial component.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ImageComponent component = new ImageComponent();
        component.contextProvider = ScopedProviderImpl.provider(ContextModule.INSTANCE);
        ResourceFactory resourceFactory = new ResourceFactory(2, context);
        component.resourceFactory = resourceFactory;
        // The repository and the handler it receives share the same resourceFactory instance
        // created above.
        component.albumRepository = ScopedProviderImpl.provider(new AlbumRepository(10, resourceFactory, new MultiRoleHandler(25, resourceFactory)));
        component.dispatcher = new Dispatcher(4, component.resourceFactory);
        Provider configProvider = ScopedProviderImpl.provider(new ConfigProvider(9, component.resourceFactory));
        // Must come after the dispatcher and configProvider are set, because the interceptor is
        // constructed from both of them.
        Provider eventProvider = ScopedProviderImpl.provider(new EventInterceptor(8, component.dispatcher, configProvider));
        component.eventProvider = eventProvider;
        // One decoder factory is shared by all three modules below
        ImageDecoderFactory decoderFactory = new ImageDecoderFactory(component.resourceFactory, eventProvider, new ConfigHolder(1, false), 9);
        Provider contextProvider = component.contextProvider;
        Provider albumRepository = component.albumRepository;
        // eventProvider fills several argument slots of each module, so all of them see the same
        // scoped instance.
        component.componentFactory = ScopedProviderImpl.provider(new ImageComponentFactory(
                new ImageLoaderDelegate(contextProvider, albumRepository, decoderFactory, eventProvider, eventProvider),
                new ImageDataModule(component.resourceFactory, albumRepository, eventProvider, decoderFactory, contextProvider, eventProvider, eventProvider),
                new ad(contextProvider, eventProvider, decoderFactory, eventProvider, 3)));
        return component;
    }

    /** Returns the support flags for decoding the given format as an image. */
    public static int getFormatSupport(MediaFormat2 mediaFormat2) {
        // A null MIME type skips the image check and takes the zero-flag result at the end of the
        // method.
        String str = mediaFormat2.mimeType;
        if (str != null && MimeTypes.isImage(str)) {
            int sdkInt = Constants.SDK_INT;
            switch (str) {
                case "image/avif":
                    // For example, "image/avif" returns the level-4 flags only on SDK 34 or
                    // higher; on lower versions it breaks out of the switch.
                    if (Build.VERSION.SDK_INT >= 34) {
                        return SupportFlags.create(4, 0, 0, 0);
                    }
                    break;
                case "image/heic":
                case "image/heif":
                    // For example, "image/heic" on SDK 25 breaks out and yields level 1, while on
                    // SDK 26 it returns level 4.
                    if (Build.VERSION.SDK_INT >= 26) {
                        return SupportFlags.create(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return SupportFlags.create(4, 0, 0, 0);
                default:
                    break;
            }
            // Reached by image types outside the switch cases, and by AVIF or HEIC/HEIF on SDK
            // versions below their thresholds.
            return SupportFlags.create(1, 0, 0, 0);
        }
        return SupportFlags.create(0, 0, 0, 0);
    }

    @Override
    public ModelLoader build(ModelLoaderRegistry modelLoaderRegistry) {
        // Asks the registry for an Integer-to-InputStream loader and wraps it together with the
        // stored context.
        return new ResourceLoader(this.appContext, modelLoaderRegistry.build(Integer.class, InputStream.class));
    }
}
