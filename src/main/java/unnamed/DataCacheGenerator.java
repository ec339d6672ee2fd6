/*
 * Tries the cached file of each source key in order and starts the first file fetcher that has a
 * decode path. startNext keeps its place in sourceIdIndex and loadDataIndex, so a later call
 * resumes with the next loader or key. The fetcher reports back here, and the result is forwarded
 * as disk-cache data with the key whose file was used.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

/**
 * Loads a load's source data back from the disk cache: for each source key in turn, the cached file
 * goes through the model loaders that read files until one of them starts a fetch.
 */
public final class DataCacheGenerator implements DataFetcherGenerator, DataFetcher.DataCallback<Object> {
    public final List<Key> cacheKeys;
    public final DecodeHelper helper;
    public final FetcherReadyCallback callback;
    /**
     * Starts at -1 so the first increment in startNext lands on key 0.
     */
    public int sourceIdIndex = -1;
    public Key sourceKey;
    public File cacheFile;
    public List<ModelLoader.LoadData<?>> cachedLoadData;
    public int loadDataIndex;
    /**
     * Volatile so that cancel, possibly on another thread, sees the fetch last started. It is null
     * while none is picked.
     */
    public volatile ModelLoader.LoadData<?> loadData;

    public DataCacheGenerator(List<Key> cacheKeys, DecodeHelper helper, FetcherReadyCallback callback) {
        this.cacheKeys = cacheKeys;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public boolean startNext() {
        // Skips keys that have no cached file and keys whose loaders are used up. For example,
        // with keys [a, b] and only b cached, a is passed over and cachedLoadData comes from b's
        // file.
        while (this.cachedLoadData == null || this.loadDataIndex >= this.cachedLoadData.size()) {
            this.sourceIdIndex++;
            if (this.sourceIdIndex >= this.cacheKeys.size()) {
                return false;
            }
            Key sourceId = this.cacheKeys.get(this.sourceIdIndex);
            File file = this.helper.diskCacheProvider.getDiskCache().get(new DataCacheKey(sourceId, this.helper.signature));
            if (file != null) {
                this.sourceKey = sourceId;
                this.cacheFile = file;
                this.cachedLoadData = this.helper.buildLoadData(file);
                this.loadDataIndex = 0;
            }
        }
        // Cleared first, so a cancel arriving before a loader is picked does nothing.
        this.loadData = null;
        while (this.loadDataIndex < this.cachedLoadData.size()) {
            ModelLoader.LoadData<?> current = this.cachedLoadData.get(this.loadDataIndex++);
            if (this.helper.getLoadPath(current.fetcher.getDataClass()) != null) {
                this.loadData = current;
                current.fetcher.loadData(this.helper.priority, this);
                return true;
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> current = this.loadData;
        if (current != null) {
            current.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        this.callback.onDataFetcherReady(this.sourceKey, data, this.loadData.fetcher, DataSource.DATA_DISK_CACHE, this.sourceKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        this.callback.onDataFetcherFailed(this.sourceKey, e, this.loadData.fetcher, DataSource.DATA_DISK_CACHE);
    }
}
