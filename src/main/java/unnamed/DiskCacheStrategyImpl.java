/*
 * Adds only a fixed mode number to the library's abstract strategy. Subclasses supply the caching
 * rules and pass their kind up through the constructor.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A disk-cache strategy that names its kind: 1 caches no source data, 2 caches all data that did
 * not come from a cache, any other kind caches remote data only.
 */
public abstract class DiskCacheStrategyImpl extends DiskCacheStrategy {
    public final int mode;

    protected DiskCacheStrategyImpl(int mode) {
        this.mode = mode;
    }
}
