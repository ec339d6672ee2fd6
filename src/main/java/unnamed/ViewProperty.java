/*
 * Describes one view attribute kept in the view's tags under tagKey: subclasses read and write it
 * and say whether two values differ.
 */
package unnamed;

import android.view.View;

/**
 * A view property stored under a tag key, with the accessibility content-change type it reports and
 * the API level from which the framework holds it; ViewPropertyAdapter gives the accessors.
 */
public abstract class ViewProperty {
    public final int tagKey;
    public final Class type;
    public final int contentChangeType;
    /**
     * The lowest API level at which the framework holds this property itself.
     */
    public final int minSdk;

    public ViewProperty(int tagKey, Class type, int contentChangeType, int minSdk) {
        this.tagKey = tagKey;
        this.type = type;
        this.contentChangeType = contentChangeType;
        this.minSdk = minSdk;
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object obj);

    /**
     * What counts as different is left to each subclass for its value type.
     */
    public abstract boolean isDifferent(Object obj, Object obj2);
}
