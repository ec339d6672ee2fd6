/*
 * Glide factory that builds loaders and fetchers for asset paths from one AssetManager. build
 * gives each AssetUriLoader this same object as its fetcher factory, so every asset path the
 * loader handles comes back to buildFetcher. buildFetcher then opens the asset as a stream or as a
 * file descriptor, depending on kind.
 */
package unnamed;

import android.content.res.AssetManager;

public final class AssetSourceFactory implements com.bumptech.glide.load.model.ModelLoaderFactory, com.bumptech.glide.load.model.AssetUriLoader.AssetFetcherFactory {
    /**
     * Only compared with 0: kind 0 gives stream fetchers, and any other value, negative or
     * positive, gives file-descriptor fetchers.
     */
    public final int kind;
    public final AssetManager assets;

    public AssetSourceFactory(AssetManager assetManager, int kind) {
        this.kind = kind;
        this.assets = assetManager;
    }

    /**
     * Either kind builds an AssetUriLoader on the same AssetManager, with this factory as its opener.
     */
    @Override
    public final com.bumptech.glide.load.model.ModelLoader build(com.bumptech.glide.load.model.MultiModelLoaderFactory registry) {
        switch(this.kind) {
            case 0: {
                AssetManager assetManager = this.assets;
                return new com.bumptech.glide.load.model.AssetUriLoader(assetManager, this);
            }
            default: {
                AssetManager assetManager = this.assets;
                return new com.bumptech.glide.load.model.AssetUriLoader(assetManager, this);
            }
        }
    }

    @Override
    public final com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager assetManager, String assetPath) {
        return kind == 0 ? new com.bumptech.glide.load.data.StreamAssetPathFetcher(assetManager, assetPath) : new com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(assetManager, assetPath);
    }

    /**
     * Nothing is released here, since the factory only holds the AssetManager it was constructed
     * with.
     */
    @Override
    public final void teardown() {
    }
}
