/*
 * Two Glide memory options, keyed by name, with defaults of animation not disabled and the default
 * decode format; memory options stay out of the disk cache key.
 */
package unnamed;

import com.bumptech.glide.load.DecodeFormat;

public abstract class GifOptions {
    public static final com.bumptech.glide.load.Option disableAnimation =
            com.bumptech.glide.load.Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);

    public static final com.bumptech.glide.load.Option decodeFormat =
            com.bumptech.glide.load.Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
}
