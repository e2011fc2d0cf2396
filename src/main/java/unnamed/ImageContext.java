/*
 * Context wrapper that bundles the image-loading components, namely pools, caches, engine, target
 * factory and a registry built from the given provider, so they can be looked up in one place.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

public final class ImageContext extends ContextWrapper {
  public static final DefaultOptions DEFAULT_OPTIONS = new DefaultOptions();

  public RequestOptions requestOptions;
  public final ArrayPool arrayPool;
  public final SettingsHelper memoryCache;
  public final SettingsHelper bitmapMemoryCache;
  public final List registries;
  public final BitmapPoolImpl bitmapPool;
  public final Engine engine;
  public final ForgotPasswordListener targetFactory;
  public final byte logLevel;
  public final Registry registry;

  public ImageContext(
      Context context,
      ArrayPool arrayPool,
      RegistryProvider registryProvider,
      SettingsHelper memoryCache,
      SettingsHelper bitmapMemoryCache,
      BitmapPoolImpl bitmapPool,
      List registries,
      Engine engine,
      ForgotPasswordListener targetFactory
  ) {
    // Wraps the application context instead of the one passed in, so keeping this object does not
    // keep a shorter-lived context alive.
    super(context.getApplicationContext());

    this.arrayPool = arrayPool;
    this.memoryCache = memoryCache;
    this.bitmapMemoryCache = bitmapMemoryCache;
    this.registries = registries;
    this.bitmapPool = bitmapPool;
    this.engine = engine;
    this.targetFactory = targetFactory;
    this.logLevel = 4;
    registry = new Registry(registryProvider);
  }

  /**
   * Returns whatever the registry holds, cast to BitmapConverter; any other stored type throws
   * ClassCastException.
   */
  public final BitmapConverter getBitmapConverter() {
    return (BitmapConverter) registry.get();
  }
}
