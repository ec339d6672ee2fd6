/*
 * Lets a load try its data sources step by step through repeated startNext calls and stop the
 * current fetch with cancel.
 */
package unnamed;

/**
 * Starts the fetches of one load, one fetcher at a time, until one of them begins.
 */
public interface DataFetcherGenerator {
    /**
     * Returns true when a fetch was started; false when this generator has nothing left to try.
     */
    boolean startNext();

    void cancel();
}
