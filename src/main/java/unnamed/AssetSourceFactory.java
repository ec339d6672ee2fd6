package unnamed;

import android.content.res.AssetManager;

public final class AssetSourceFactory implements LoaderFactory, AssetOpener {
    public final int kind;
    public final AssetManager assets;

    public AssetSourceFactory(AssetManager assetManager, int kind) {
        this.kind = kind;
        this.assets = assetManager;
    }

    /**
     * Either kind builds an AssetLoader on the same AssetManager, with this factory as its opener.
     */
    @Override
    public final Loader build(LoaderRegistry registry) {
        switch(this.kind) {
            case 0: {
                AssetManager assetManager = this.assets;
                return new AssetLoader(assetManager, this);
            }
            default: {
                AssetManager assetManager = this.assets;
                return new AssetLoader(assetManager, this);
            }
        }
    }
}
