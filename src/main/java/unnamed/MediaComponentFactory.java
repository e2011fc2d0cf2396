/*
 * Implements many single-method media3 and app callback interfaces in one class. The `kind` byte
 * picks the behaviour only in `accept`, `getGainFactorAt` and `getConstructor`. Every other method
 * ignores `kind` and forwards to a fixed static helper, builds a new object, or, in `create`,
 * reuses a shared `ProgressListener2`. The static throw helpers build exception messages by
 * concatenation and never return normally.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceView;

import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.Metadata;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.effect.DebugViewShaderProgram;
import androidx.media3.effect.GlShaderProgram;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.transformer.DefaultDecoderFactory;
import androidx.media3.transformer.EncoderSelector;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

public final class MediaComponentFactory
    implements DependencyFactory,
        DebugViewProvider,
        GlShaderProgram.ErrorListener,
        DefaultDecoderFactory.Listener,
        Consumer,
        DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
        DefaultGainProvider.FadeProvider,
        TrackSelector.Factory,
        TextOutput,
        MetadataOutput,
        PayloadTransformer,
        DrmSessionManager.DrmSessionReference,
        EncoderSelector {
    /**
     * Read only by the three switch-based methods, so one instance answers every other interface
     * the same way whatever its value.
     */
    public final byte kind;

    public MediaComponentFactory(byte kind) {
        this.kind = kind;
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalState(Object value, String message) {
        // The message is the prefix followed by the value's string form, for example "bad state: "
        // and 7 give "bad state: 7".
        throw new IllegalStateException(new StringBuilder(message).append(value).toString());
    }

    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    public static void throwIllegalArgument(String message, Object first, Object second, Object third) {
        // The message joins the prefix and the three values with no separators.
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second).append(third).toString());
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Kind 11 reports keys removed, and any other kind reports keys restored.
        switch (this.kind) {
            case 11:
                ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRemoved();
                return;
            default:
                ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRestored();
                return;
        }
    }

    @Override // androidx.media3.common.audio.DefaultGainProvider.FadeProvider
    public final float getGainFactorAt(long j, long j2) {
        // Kinds 15, 16 and 17 each use their own `DefaultGainProvider` helper, and every other
        // kind uses the fourth.
        switch (this.kind) {
            case 15:
                return DefaultGainProvider.d(j, j2);
            case 16:
                return DefaultGainProvider.c(j, j2);
            case 17:
                return DefaultGainProvider.b(j, j2);
            default:
                return DefaultGainProvider.a(j, j2);
        }
    }

    @Override // androidx.media3.transformer.DefaultDecoderFactory.Listener
    public final void onCodecInitialized(String str, List list) {
        DefaultDecoderFactory.Builder.a(str, list);
    }

    @Override // androidx.media3.effect.GlShaderProgram.ErrorListener
    public final void onError(VideoFrameProcessingException videoFrameProcessingException) {
        DebugViewShaderProgram.c(videoFrameProcessingException);
    }

    @Override // androidx.media3.exoplayer.text.TextOutput
    public final void onCues(CueGroup cueGroup) {
        DefaultRendererCapabilitiesList.Factory.b(cueGroup);
    }

    @Override // androidx.media3.exoplayer.metadata.MetadataOutput
    public final void onMetadata(Metadata metadata) {
        DefaultRendererCapabilitiesList.Factory.a(metadata);
    }

    @Override // androidx.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference
    public final void release() {
        DrmSessionManager.DrmSessionReference.a();
    }

    @Override // DependencyFactory
    public final Object create(DriveBackupManager driveBackupManager) {
        // Collects every registered `VersionEntry` from the backup manager and passes them, with
        // the shared registrar, to a new `VersionPublisher`.
        Set entries = driveBackupManager.getAll(TypeKey.of(VersionEntry.class));
        // lazily created shared instance, double-checked under the class lock
        ProgressListener2 registrar = ProgressListener2.instance;
        if (registrar == null) {
            synchronized (ProgressListener2.class) {
                // Read again under the lock, because another thread may have stored an instance
                // between the first check and taking the lock.
                registrar = ProgressListener2.instance;
                if (registrar == null) {
                    registrar = new ProgressListener2((byte) 0);
                    ProgressListener2.instance = registrar;
                }
            }
        }
        return new VersionPublisher(entries, registrar);
    }

    @Override // androidx.media3.transformer.EncoderSelector
    public final CollectionUtils selectEncoderInfos(String str) {
        return EncoderSelector.b(str);
    }

    @Override // androidx.media3.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public final Constructor getConstructor() {
        // Kind 13 gets one extension constructor, and all other kinds get the other.
        switch (this.kind) {
            case 13:
                return DefaultExtractorsFactory.b();
            default:
                return DefaultExtractorsFactory.c();
        }
    }

    @Override // PayloadTransformer
    public final Object apply(Object obj) {
        LogEvent event = (LogEvent) obj;
        // Only dereferences the instance, which throws if it is null. The result is not used.
        EncoderConfig.INSTANCE.getClass();
        // Encodes the event to a string and returns its UTF-8 bytes. A non-`LogEvent` argument
        // throws `ClassCastException`.
        return LogEventEncoder.INSTANCE.encode(event).getBytes(Charset.forName("UTF-8"));
    }

    @Override // androidx.media3.common.DebugViewProvider
    public final SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return DebugViewProvider.c(i, i2);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackSelector.Factory
    public final TrackSelector createTrackSelector(Context context) {
        // Each call returns a new `DefaultTrackSelector` built from the given context.
        return new DefaultTrackSelector(context);
    }
}
