/*
 * Drives one load from its original source: startNext walks the helper's load-data entries and
 * starts a fetch on the first entry that can be disk-cached or decoded. Fetched data left in
 * dataToCache is written to the disk cache on the next startNext call and then read back through a
 * DataCacheGenerator, or passed straight to the callback if the entry cannot be read back.
 * sourceIndex, loadData and cacheGenerator carry progress between calls, so each call resumes
 * where the last one stopped.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

public final class SourceGenerator implements DataFetcherGenerator, FetcherReadyCallback {
    public final DecodeHelper decodeHelper;
    public final FetcherReadyCallback callback;
    /**
     * Only incremented here, so startNext moves past each entry it has tried.
     */
    public volatile int sourceIndex;
    public volatile DataCacheGenerator cacheGenerator;
    /**
     * Cleared by startNext before caching, so each value is written once.
     */
    public volatile Object dataToCache;
    public volatile LoadData loadData;
    public volatile DataCacheKey originalKey;

    public SourceGenerator(DecodeHelper decodeHelper, FetcherReadyCallback callback) {
        this.decodeHelper = decodeHelper;
        this.callback = callback;
    }

    @Override
    public final void onDataFetcherFailed(Key key, Exception e, DataFetcher fetcher, DataSource dataSource) {
        // Reports with the data source of this generator's own fetcher, not the one passed in.
        this.callback.onDataFetcherFailed(key, e, fetcher, this.loadData.fetcher.getDataSource());
    }

    @Override
    public final void onDataFetcherReady(Key key, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey) {
        this.callback.onDataFetcherReady(key, data, fetcher, this.loadData.fetcher.getDataSource(), key);
    }

    @Override
    public final boolean startNext() {
        Object dataToCache = this.dataToCache;
        if (dataToCache != null) {
            this.dataToCache = null;
            try {
                // Keeps the IOException handler below valid for the compiler.
                if (false) {
                    throw (IOException) null;
                }
                // False means cacheData already gave the data to the callback, so the load counts
                // as started.
                if (!cacheData(dataToCache)) {
                    return true;
                }
            } catch (IOException e) {
            }
        }
        DataCacheGenerator generator = this.cacheGenerator;
        // Set by cacheData to read the new entry back; once it has nothing to start, the next
        // source is tried.
        if (generator != null && generator.startNext()) {
            return true;
        }
        this.cacheGenerator = null;
        this.loadData = null;
        boolean started = false;
        while (!started && this.sourceIndex < this.decodeHelper.getLoadData().size()) {
            this.loadData = (LoadData) this.decodeHelper.getLoadData().get(this.sourceIndex++);
            if (this.loadData != null) {
                DiskCacheStrategy strategy = this.decodeHelper.diskCacheStrategy;
                DataSource dataSource = this.loadData.fetcher.getDataSource();
                boolean dataCacheable;
                // Mode 1 never caches, mode 2 caches unless the data came from the data disk cache
                // or memory cache, and any other mode caches only remote data.
                switch (((DiskCacheStrategyImpl) strategy).mode) {
                    case 1:
                        dataCacheable = false;
                        break;
                    case 2:
                        dataCacheable = dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
                        break;
                    default:
                        dataCacheable = dataSource == DataSource.REMOTE;
                        break;
                }
                // For example, local data under the default mode is skipped when no load path
                // exists for its data class.
                if (!dataCacheable && this.decodeHelper.getLoadPath(this.loadData.fetcher.getDataClass()) == null) {
                    continue;
                }
                LoadData current = this.loadData;
                // Stops the loop after one fetch starts; its result comes back through
                // SourceDataCallback.
                this.loadData.fetcher.loadData(this.decodeHelper.priority, new SourceDataCallback(this, current, 10));
                started = true;
            }
        }
        return started;
    }

    @Override
    public final void cancel() {
        // Only the fetcher of the last picked entry is cancelled.
        LoadData current = this.loadData;
        if (current != null) {
            current.fetcher.cancel();
        }
    }

    /**
     * Returns true when the written entry can be read back, leaving a DataCacheGenerator for
     * startNext; returns false after handing the data to the callback. Except for that hand-off,
     * the fetcher is cleaned up on every path, including a throw.
     */
    public final boolean cacheData(Object obj) throws IOException {
        SystemClock.elapsedRealtimeNanos();
        boolean handedOff = false;
        try {
            DataRewinder rewinder = this.decodeHelper.glideContext.getRegistry().getRewinder(obj);
            // Rewinding lets the data be read again for the callback below after encoding.
            Object data = rewinder.rewindAndGet();
            Encoder encoder = this.decodeHelper.getSourceEncoder(data);
            DataCacheWriter writer = new DataCacheWriter(encoder, data, this.decodeHelper.options);
            DataCacheKey key = new DataCacheKey(this.loadData.sourceKey, this.decodeHelper.signature);
            DiskCache diskCache = this.decodeHelper.diskCacheProvider.getDiskCache();
            diskCache.put(key, writer);
            if (Log.isLoggable("SourceGenerator", 2)) {
                key.toString();
                obj.toString();
                encoder.toString();
                SystemClock.elapsedRealtimeNanos();
            }
            // A lookup confirms the write; if the key is absent, the data goes to the callback
            // instead.
            if (diskCache.get(key) != null) {
                this.originalKey = key;
                this.cacheGenerator = new DataCacheGenerator(Collections.singletonList(this.loadData.sourceKey), this.decodeHelper, this);
                return true;
            }
            if (Log.isLoggable("SourceGenerator", 3)) {
                Objects.toString(this.originalKey);
                obj.toString();
            }
            // The callback takes over the fetcher, so it must not be cleaned up here.
            handedOff = true;
            this.callback.onDataFetcherReady(this.loadData.sourceKey, rewinder.rewindAndGet(), this.loadData.fetcher, this.loadData.fetcher.getDataSource(), this.loadData.sourceKey);
            return false;
        } finally {
            if (!handedOff) {
                this.loadData.fetcher.cleanup();
            }
        }
    }

    @Override
    public final void throwUnsupported() {
        throw new UnsupportedOperationException();
    }
}
