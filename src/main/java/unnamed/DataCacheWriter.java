/*
 * Carries the encoder, the data and the options of one write. When the disk cache calls write with
 * its target file, the encoder writes the data there.
 */
package unnamed;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Writes fetched source data into its disk-cache file with the data's encoder.
 */
public final class DataCacheWriter implements DiskCache.Writer {
    public final Encoder encoder;
    public final Object data;
    public final Options options;

    public DataCacheWriter(Encoder encoder, Object data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean write(File file) {
        // Returns the encoder's success flag. The encoder field is a raw type, hence the
        // suppressed unchecked warning.
        return this.encoder.encode(this.data, file, this.options);
    }
}
