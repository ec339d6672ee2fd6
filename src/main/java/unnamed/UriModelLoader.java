/*
 * Glide model loader for MediaStore Uris working in one of three modes set by modelLoaderType: 0
 * accepts any MediaStore Uri and borrows the fetcher of a MediaStoreFileLoader; 1 serves image
 * thumbnails; any other value serves video thumbnails. handles and buildLoadData cast the model to
 * Uri and pass it to isSupportedUri and buildLoadDataForUri, which switch on the same type.
 * Thumbnail modes return null when the request does not fit, leaving the load to other loaders.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.MediaStoreFileLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

public final class UriModelLoader implements ModelLoader {
    public final int modelLoaderType;
    public final Context context;

    public UriModelLoader(Context context, int modelLoaderType) {
        this.modelLoaderType = modelLoaderType;
        // Types 1 and 2 keep the application context; type 0 and any other value keep the context
        // exactly as passed.
        if (modelLoaderType != 1) {
            if (modelLoaderType != 2) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }
        } else {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public final boolean handles(Object obj) {
        switch (this.modelLoaderType) {
            case 0: return isSupportedUri((Uri) obj);
            case 1:
                return isSupportedUri((Uri) obj);
            default:
                Uri uri = (Uri) obj;
                return isSupportedUri(uri);
        }
    }

    @Override
    public final ModelLoader.LoadData buildLoadData(Object obj, int width, int height, Options options) {
        switch (this.modelLoaderType) {
            case 0: return buildLoadDataForUri((Uri) obj, width, height, options);
            case 1:
                Uri uri = (Uri) obj;
                return buildLoadDataForUri(uri, width, height, options);
            default:
                Uri uri2 = (Uri) obj;
                return buildLoadDataForUri(uri2, width, height, options);
        }
    }

    public final ModelLoader.LoadData buildLoadDataForUri(Uri uri, int width, int height, Options options) {
        switch (this.modelLoaderType) {
            case 0:
                // The Uri itself is the cache key; only the fetcher comes from
                // MediaStoreFileLoader's load data.
                return new ModelLoader.LoadData(new ObjectKey(uri), new MediaStoreFileLoader(this.context).buildLoadData(uri, width, height, options).fetcher);
            case 1:
                // Integer.MIN_VALUE is Glide's original-size marker, so thumbnails are used only
                // for explicit sizes within 512 by 384: 256 by 256 qualifies, 600 by 300 does not
                // since 600 exceeds 512.
                if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384) {
                    return new ModelLoader.LoadData(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(this.context, uri));
                }
                return null;
            default:
                // Same size limit for video thumbnails.
                if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384) {
                    Long frameTimeUs = (Long) options.get(VideoDecoder.TARGET_FRAME);
                    // A thumbnail is used only when TARGET_FRAME is set and equals -1; a missing
                    // option or any other frame time gives null.
                    if (frameTimeUs != null && frameTimeUs == -1L) {
                        return new ModelLoader.LoadData(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(this.context, uri));
                    }
                    return null;
                }
                return null;
        }
    }

    public final boolean isSupportedUri(Uri uri) {
        switch (this.modelLoaderType) {
            case 0: return MediaStoreUtil.isMediaStoreUri(uri);
            // Image mode rejects MediaStore Uris with a path segment equal to "video"; the default
            // mode accepts only those.
            case 1: return MediaStoreUtil.isMediaStoreUri(uri) && !uri.getPathSegments().contains("video");
            default: return MediaStoreUtil.isMediaStoreUri(uri) && uri.getPathSegments().contains("video");
        }
    }
}
