/*
 * Read access to content data: its clip, flags, source, and a platform ContentInfo view.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentPayload {
    public abstract ClipData getClip();

    public abstract int getFlags();

    public abstract ContentInfo toContentInfo();

    public abstract int getSource();
}
