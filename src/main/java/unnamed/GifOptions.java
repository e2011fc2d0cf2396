/*
 * Declares two option keys with defaults: the decode format defaults to ImageDecodeFormat.DEFAULT
 * and the disable-animation flag defaults to false. Each key string names the option it looks up.
 */
package unnamed;

public abstract class GifOptions {
    public static final ConfigOption DECODE_FORMAT;
    public static final ConfigOption DISABLE_ANIMATION;

    static {
        DECODE_FORMAT = ConfigOption.create(ImageDecodeFormat.DEFAULT, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");
        DISABLE_ANIMATION = ConfigOption.create(Boolean.FALSE, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
    }
}
