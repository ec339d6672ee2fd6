package unnamed;

import android.widget.ImageView;

/**
 * Holder whose item view is the image view itself.
 */
public final class ImageViewHolder extends PageViewHolder {
    public final ImageView imageView;

    public ImageViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
