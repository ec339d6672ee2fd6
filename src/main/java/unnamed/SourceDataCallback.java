/*
 * First checks that the callback still belongs to the generator's current load. Cacheable data is
 * then parked in the generator. Other data, and every failure, goes to the generator's callback
 * along with the fetcher's data source.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * The data callback of one source fetch started by a SourceGenerator (kind 10, the only kind).
 * Data that may be cached is kept for the generator's next step; other data goes straight on.
 */
public final class SourceDataCallback implements DataFetcher.DataCallback<Object> {
    public final SourceGenerator generator;
    public final ModelLoader.LoadData<?> loadData;
    public final int kind;

    public SourceDataCallback(SourceGenerator generator, ModelLoader.LoadData<?> loadData, int kind) {
        this.generator = generator;
        this.loadData = loadData;
        this.kind = kind;
    }

    @Override
    public void onDataReady(Object data) {
        // A fetch that the generator has since replaced or cancelled reports nothing.
        if (this.generator.loadData != this.loadData) {
            return;
        }
        // The fetcher's data source decides whether the disk cache strategy allows this data to be
        // cached.
        DataSource dataSource = this.loadData.fetcher.getDataSource();
        // Null data never takes the cache path, so a fetch that yields no data is reported as
        // ready with null.
        if (data != null && this.generator.decodeHelper.diskCacheStrategy.isDataCacheable(dataSource)) {
            this.generator.dataToCache = data;
            this.generator.startNext();
            return;
        }
        // Reports sourceKey as the data's key and originalKey as the key that was first requested.
        this.generator.callback.onDataFetcherReady(this.loadData.sourceKey, data, this.loadData.fetcher, dataSource, this.generator.originalKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        // A stale fetch's failure is dropped in the same way as its data.
        if (this.generator.loadData != this.loadData) {
            return;
        }
        this.generator.callback.onDataFetcherFailed(this.generator.originalKey, e, this.loadData.fetcher, this.loadData.fetcher.getDataSource());
    }
}
