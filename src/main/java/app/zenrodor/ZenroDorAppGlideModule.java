package app.zenrodor;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;

import unnamed.BitmapConverter;
import unnamed.DriveMediaUri;
import unnamed.DriveUriLoaderFactory;
import unnamed.MediaItem2;
import unnamed.OptionsBuilder;
import unnamed.SettingsHelper;
import unnamed.SettingsParser;
import unnamed.SettingsUtil;

public class ZenroDorAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, OptionsBuilder builder) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, BitmapConverter registry) {
        super.registerComponents(context, glide, registry);
        // Each registration gives Glide a way to turn one model type (DriveMediaUri, MediaItem2,
        // File) into an InputStream.
        registry.register(DriveMediaUri.class, InputStream.class, new DriveUriLoaderFactory(context));
        registry.register(MediaItem2.class, InputStream.class, new SettingsUtil((byte) 7));
        registry.register(File.class, InputStream.class, new SettingsParser(new SettingsHelper((byte) 0), (byte) 12));
    }
}
