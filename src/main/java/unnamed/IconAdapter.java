/*
 * RecyclerView adapter that shows a list of drawable resource IDs as an endless, repeating strip
 * of square icons of a fixed size. Each position wraps around the list by modulo, so one small
 * list fills an effectively unbounded range of positions.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int iconSizePx;
    public int marginPx;
    public final List icons;

    public IconAdapter(List list) {
        Intrinsics.checkNotNullParameter(list, "icons");
        this.icons = list;
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Reporting Integer.MAX_VALUE makes the strip look endless, and the icons list must be
        // non-empty, or the modulo below divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int position) {
        // The stable IDs repeat for each icon: with 5 icons, positions 2, 7 and 12 all get ID 2.
        return position % this.icons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageViewHolder)holder).imageView.setImageResource(((Number)this.icons.get(position % this.icons.size())).intValue());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Sizes are computed once from the screen density: at density 2.0 the icons are 144 px
        // with 12 px margins on each side.
        if (this.iconSizePx == 0) {
            float f = parent.getContext().getResources().getDisplayMetrics().density;
            this.iconSizePx = (int)(72.0f * f);
            this.marginPx = (int)(6.0f * f);
        }
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams ex = new RecyclerView.LayoutParams(this.iconSizePx, this.iconSizePx);
        ex.rightMargin = ex.leftMargin = this.marginPx;
        imageView.setLayoutParams(ex);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ImageViewHolder(imageView);
    }
}
