package unnamed;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide load options keyed by these strings; disabling animation defaults to false.
 */
public abstract class GifOptions {
    public static final LoadOption disableAnimation =
            LoadOption.of(Boolean.FALSE, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");

    public static final LoadOption decodeFormat =
            LoadOption.of(DecodeFormat.l, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");
}
