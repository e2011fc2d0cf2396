package app.zenrodor;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;

import unnamed.DriveMediaUri;
import unnamed.DriveUriLoaderFactory;
import unnamed.MediaItem2;
import unnamed.SettingsHelper;
import unnamed.SettingsUtil;

/**
 * Carries no @GlideModule: the classes that Glide's annotation processor would write for it are
 * checked in (GlideRequests, GlideRequest and GlideOptions here, GeneratedAppGlideModuleImpl and
 * GeneratedRequestManagerFactory in com.bumptech.glide); the processor would write them twice.
 */
public class ZenroDorAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Each registration gives Glide a way to turn one model type (DriveMediaUri, MediaItem2,
        // File) into an InputStream.
        // File goes after Glide's own loaders: a vault file that they cannot decode is then read
        // through CryptoUtils.openMedia (SettingsHelper kind 0), which decrypts it.
        registry.append(DriveMediaUri.class, InputStream.class, new DriveUriLoaderFactory(context));
        registry.append(MediaItem2.class, InputStream.class, new SettingsUtil((byte) 7));
        registry.append(File.class, InputStream.class, new FileLoader.Factory<>(new SettingsHelper((byte) 0)));
    }
}
