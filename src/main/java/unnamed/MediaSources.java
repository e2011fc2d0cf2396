package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.transformer.Transformer;

import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;

/**
 * What the video editor needs to read and write a clip: vault files (album type 2) are encrypted,
 * so they are read through a decrypting data source, and an export of one is written plain first
 * and encrypted afterwards (the last 5 percent of the progress).
 */
public final class MediaSources {
    private MediaSources() {
    }

    public static boolean isEncrypted(AlbumItem2 media) {
        return media != null && media.type == 2;
    }

    /** Width over height as shown, with the stored rotation applied; 0 when unknown. */
    public static float getAspectRatio(MediaItem2 media) {
        return media == null ? 0f
                : app.zenrodor.edit.fragment.CropVideoFragment.aspectRatioOf(media.width, media.height, media.orientation);
    }

    /** Tells edit specs apart: the same file in the same state gives the same key; none gives 0. */
    public static int editKey(MediaItem2 media) {
        return media == null ? 0 : java.util.Objects.hash(media.path, media.type, media.size, media.dateModified);
    }

    /** A player source for the clip at path, decrypting it when media is a vault file. */
    public static MediaSource createMediaSource(Context context, MediaItem2 media, String path) {
        MediaItem item = MediaItem.fromUri(Uri.fromFile(new File(path)));
        DataSource.Factory factory;
        if (isEncrypted(media)) {
            final CryptoUtils crypto = CryptoUtils.getInstance();
            factory = () -> new SecureMediaDataSource(crypto.keySpec, crypto.ivSpec.getIV());
        } else {
            factory = new DefaultDataSource.Factory(context);
        }
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
    }

    /** An MP4 export: H.264 video and AAC audio, which every player reads. */
    public static Transformer.Builder createTransformerBuilder(Context context, MediaItem2 media) {
        Transformer.Builder builder = new Transformer.Builder(context)
                .setVideoMimeType(MimeTypes.VIDEO_H264)
                .setAudioMimeType(MimeTypes.AUDIO_AAC);
        if (isEncrypted(media)) {
            final CryptoUtils crypto = CryptoUtils.getInstance();
            builder.setAssetLoaderFactory(new androidx.media3.transformer.DefaultAssetLoaderFactory(context,
                    new androidx.media3.transformer.DefaultDecoderFactory.Builder(context).build(),
                    androidx.media3.common.util.Clock.DEFAULT,
                    new ProgressiveMediaSource.Factory(() -> new SecureMediaDataSource(crypto.keySpec, crypto.ivSpec.getIV())),
                    new androidx.media3.datasource.DataSourceBitmapLoader(context)));
        }
        return builder;
    }
}
