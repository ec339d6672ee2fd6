/*
 * Bundles the fixed inputs of one load and puts the generators' questions to the registry. It
 * finds which loaders build load data for a model, whether a data class decodes into the wanted
 * resource and transcode classes, and which encoder writes source data. DataCacheGenerator calls
 * buildLoadData with a cached file and getLoadPath to pick a fetcher. The disk cache is reached
 * through the provider.
 */
package unnamed;

import com.bumptech.glide.GlideContext;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * What one load needs to find, fetch and cache its data: the model, the target size, the options
 * and the registry of Glide's components.
 */
public final class DecodeHelper {
    public final GlideContext glideContext;
    public final Object model;
    public final int width;
    public final int height;
    public final Options options;
    public final Key signature;
    public final DiskCacheStrategy diskCacheStrategy;
    public final Priority priority;
    public final DiskCacheProvider diskCacheProvider;
    public final Class<?> resourceClass;
    public final Class<?> transcodeClass;

    public DecodeHelper(GlideContext glideContext, Object model, int width, int height, Options options, Key signature,
                        DiskCacheStrategy diskCacheStrategy, Priority priority, DiskCacheProvider diskCacheProvider,
                        Class<?> resourceClass, Class<?> transcodeClass) {
        this.glideContext = glideContext;
        this.model = model;
        this.width = width;
        this.height = height;
        this.options = options;
        this.signature = signature;
        this.diskCacheStrategy = diskCacheStrategy;
        this.priority = priority;
        this.diskCacheProvider = diskCacheProvider;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
    }

    /**
     * The load data of every model loader that can handle the model, in the registry's order.
     */
    public List<ModelLoader.LoadData<?>> getLoadData() {
        return buildLoadData(this.model);
    }

    /**
     * Accepts any model, not only this load's, so a cached file can go through the file loaders.
     * Loaders that return null are left out, so the list may be empty.
     */
    public <Model> List<ModelLoader.LoadData<?>> buildLoadData(Model model) {
        List<ModelLoader.LoadData<?>> loadData = new ArrayList<>();
        for (ModelLoader<Model, ?> modelLoader : this.glideContext.getRegistry().getModelLoaders(model)) {
            // Each loader gets the target size and options, so the same model can yield different
            // load data per size.
            ModelLoader.LoadData<?> current = modelLoader.buildLoadData(model, this.width, this.height, this.options);
            if (current != null) {
                loadData.add(current);
            }
        }
        return loadData;
    }

    /**
     * Null when no registered decoder turns the data class into the requested resource.
     */
    public LoadPath<?, ?, ?> getLoadPath(Class<?> dataClass) {
        // Only dataClass varies between calls. The resource and transcode classes are fixed for
        // the load.
        return this.glideContext.getRegistry().getLoadPath(dataClass, this.resourceClass, this.transcodeClass);
    }

    public Encoder getSourceEncoder(Object data) {
        return this.glideContext.getRegistry().getSourceEncoder(data);
    }

    /**
     * Hides where the disk cache comes from. The helper asks it each time the cache is needed.
     */
    public interface DiskCacheProvider {
        DiskCache getDiskCache();
    }
}
