/*
 * Receives the outcome of a generator's fetch: either the data with its key and source, or the
 * failure with the key that was tried.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Told by a DataFetcherGenerator how its fetch ended.
 */
public interface FetcherReadyCallback {
    /**
     * DataCacheGenerator passes the same key as both sourceKey and attemptedKey.
     */
    void onDataFetcherReady(Key sourceKey, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey);

    void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher fetcher, DataSource dataSource);

    /**
     * Asks for the generator to be run again on the load's own thread.
     */
    void throwUnsupported();
}
