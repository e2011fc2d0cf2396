/*
 * Builds readable track names from a media format's language, role flags, channel count,
 * resolution and bitrate, joining the parts with a resource format string. Method c first infers
 * whether the track is video or audio and then picks which parts apply. The same class acts as a
 * loader factory that wraps the registry's Uri-to-InputStream loader with these resources. It is
 * also a transcoder that wraps a resource in a DrawableResource.
 */
package app.modelloader;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.media3.ui.J_2;

import drawable.DrawableResource;
import media.MediaFormat2;
import media.MimeTypes;
import mediautil.Constants;
import options.LoadOptions;
import resource.Resource;
import transcode.ResourceTranscoder;

import java.io.InputStream;
import java.util.Locale;

public final class TrackLabelFormatter
    implements ModelLoaderFactory, J_2, ResourceTranscoder {

    public final Resources resources;

    /**
     * The extra flag is ignored, and unlike the other constructor, a null Resources is stored
     * without a check.
     */
    public TrackLabelFormatter(Resources resources, boolean unused) {
        this.resources = resources;
    }

    public TrackLabelFormatter(Resources resources) {
        if (resources == null) {
            throw null;
        } else {
            this.resources = resources;
        }
    }

    public String buildLanguageLabel(MediaFormat2 format) {
        String language = format.language;
        String label = format.label;
        String languageName;
        // "und" and empty tags give no language name, so the label rests on the flags or on the
        // format's own label.
        if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
            Locale languageLocale = Locale.forLanguageTag(language);
            Locale displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
            languageName = languageLocale.getDisplayName(displayLocale);
            if (!TextUtils.isEmpty(languageName)) {
                try {
                    // Capitalizes the first code point of the language name.
                    int firstCodePointEnd = languageName.offsetByCodePoints(0, 1);
                    // Working on a code point rather than a char keeps a surrogate pair whole.
                    languageName = languageName.substring(0, firstCodePointEnd).toUpperCase(displayLocale)
                            + languageName.substring(firstCodePointEnd);
                } catch (IndexOutOfBoundsException e) {
                    // The name is kept as returned by the locale.
                }
            } else {
                languageName = "";
            }
        } else {
            languageName = "";
        }

        String joined = this.joinNonEmpty(languageName, this.buildFlagsLabel(format));
        // format.label is used only when neither a language name nor any flag label was produced.
        if (TextUtils.isEmpty(joined)) {
            if (TextUtils.isEmpty(label)) {
                return "";
            } else {
                return label;
            }
        } else {
            return joined;
        }
    }

    public String buildFlagsLabel(MediaFormat2 format) {
        String label;
        int flags = format.flags;
        int roleFlags = format.flags;
        // Each set bit adds one resource string in a fixed order. For example, flags 6 sets bits 2
        // and 4 and gives two joined labels, and the 1088 test matches if bit 64 or bit 1024 is
        // set.
        if ((flags & 2) != 0) {
            label = this.resources.getString(2131951781);
        } else {
            label = "";
        }

        if ((roleFlags & 4) != 0) {
            label = this.joinNonEmpty(label, this.resources.getString(2131951784));
        }

        if ((roleFlags & 8) != 0) {
            label = this.joinNonEmpty(label, this.resources.getString(2131951783));
        }

        if ((roleFlags & 1088) != 0) {
            return this.joinNonEmpty(label, this.resources.getString(2131951782));
        }

        return label;
    }

    public String c(MediaFormat2 format) {
        String mimeType = format.mimeType;
        int bitrate = format.bitrate;
        int channelCount = format.channelCount;
        int height = format.height;
        int width = format.width;
        String codecs = format.codecs;
        int trackType = MimeTypes.getTrackType(mimeType);
        // Without a known container type the codecs and the dimensions decide between video (2) and audio (1).
        if (trackType == -1) {
            String videoMimeType = null;
            if (codecs != null) {
                // A video codec anywhere in the list wins over audio, since the audio scan runs
                // only when no video codec was found.
                for (String codec : Constants.splitCodecs(codecs)) {
                    String codecMimeType = MimeTypes.getMediaMimeType(codec);
                    if (codecMimeType != null && MimeTypes.isVideo(codecMimeType)) {
                        videoMimeType = codecMimeType;
                        break;
                    }
                }
            }

            if (videoMimeType == null) {
                String audioMimeType = null;
                if (codecs != null) {
                    for (String codec : Constants.splitCodecs(codecs)) {
                        String codecMimeType = MimeTypes.getMediaMimeType(codec);
                        if (codecMimeType != null && MimeTypes.isAudio(codecMimeType)) {
                            audioMimeType = codecMimeType;
                            break;
                        }
                    }
                }

                if (audioMimeType == null) {
                    // Example: width 1280 with height -1 still counts as video. With no
                    // dimensions, a channel count or sample rate makes the track audio, and having
                    // neither leaves it unknown.
                    if (width != -1 || height != -1) {
                        trackType = 2;
                    } else if (channelCount == -1 && format.sampleRate == -1) {
                        trackType = -1;
                    } else {
                        trackType = 1;
                    }
                } else {
                    trackType = 1;
                }
            } else {
                trackType = 2;
            }
        }

        Resources resources = this.resources;
        String trackName;
        if (trackType == 2) {
            String flagsLabel = this.buildFlagsLabel(format);
            // Resolution is shown only when both dimensions are known, unlike the video inference
            // above, which needs just one.
            String resolutionLabel = width != -1 && height != -1
                    ? resources.getString(2131951780, Integer.valueOf(width), Integer.valueOf(height)) : "";
            // The bitrate is divided by a million before formatting, so 2500000 becomes 2.5F.
            String bitrateLabel = bitrate != -1 ? resources.getString(2131951778, Float.valueOf(bitrate / 1000000.0F)) : "";
            trackName = this.joinNonEmpty(flagsLabel, resolutionLabel, bitrateLabel);
        } else if (trackType == 1) {
            String languageLabel = this.buildLanguageLabel(format);
            String channelLabel;
            // Counts below 1 give no label, 6 and 7 share one string, and any other count such as
            // 3 or 10 uses the default string.
            if (channelCount == -1 || channelCount < 1) {
                channelLabel = "";
            } else if (channelCount == 1) {
                channelLabel = resources.getString(2131951779);
            } else if (channelCount == 2) {
                channelLabel = resources.getString(2131951788);
            } else if (channelCount == 6 || channelCount == 7) {
                channelLabel = resources.getString(2131951790);
            } else if (channelCount == 8) {
                channelLabel = resources.getString(2131951791);
            } else {
                channelLabel = resources.getString(2131951789);
            }
            String bitrateLabel = bitrate != -1 ? resources.getString(2131951778, Float.valueOf(bitrate / 1000000.0F)) : "";
            trackName = this.joinNonEmpty(languageLabel, channelLabel, bitrateLabel);
        } else {
            trackName = this.buildLanguageLabel(format);
        }

        if (!trackName.isEmpty()) {
            return trackName;
        }

        // When every part is empty, a non-blank language code is shown raw through a format
        // string. Otherwise a fixed fallback string is returned, so callers get a resource string
        // rather than an empty name.
        String language = format.language;
        if (language != null && !language.trim().isEmpty()) {
            return resources.getString(2131951793, language);
        }

        return resources.getString(2131951792);
    }

    /**
     * Items must be non-null. Empty ones are skipped, the first non-empty one starts the result,
     * and each later one is folded in with a two-argument format string, so ("", "A", "B") gives
     * format(A, B).
     */
    public String joinNonEmpty(String... items) {
        String joined = "";

        for (String item : items) {
            if (!item.isEmpty()) {
                if (TextUtils.isEmpty(joined)) {
                    joined = item;
                } else {
                    joined = this.resources.getString(2131951777, joined, item);
                }
            }
        }

        return joined;
    }

    @Override
    public ModelLoader build(ModelLoaderRegistry registry) {
        // This nested lookup runs while the registry marks this factory's entry busy, so it cannot
        // pick the same entry again.
        ModelLoader uriLoader = registry.build(Uri.class, InputStream.class);
        return new ResourceLoader(this.resources, uriLoader);
    }

    @Override
    public Resource wrap(Resource resource, LoadOptions options) {
        // A null input yields null rather than a wrapped resource.
        if (resource == null) {
            return null;
        }

        return new DrawableResource(this.resources, resource);
    }

}
