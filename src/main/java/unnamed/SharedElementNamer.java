/*
 * Runnable that gives paired source and target views their transition names. Entry i of each view
 * list gets entry i of the matching name list, for the first count indices.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class SharedElementNamer implements Runnable {
	public final int count;
	public final ArrayList sourceViews;
	public final ArrayList sourceNames;
	public final ArrayList targetViews;
	public final ArrayList targetNames;

	public SharedElementNamer(int count, ArrayList sourceViews, ArrayList sourceNames, ArrayList targetViews, ArrayList targetNames) {
		this.count = count;
		this.sourceViews = sourceViews;
		this.sourceNames = sourceNames;
		this.targetViews = targetViews;
		this.targetNames = targetNames;
	}

	@Override
	public final void run() {
		final int count = this.count;
		// All four lists need at least count entries, or get throws. Views and names must be View
		// and String, or the casts throw.
		for (int i = 0; i < count; i++) {
			View view = (View) sourceViews.get(i);
			// Read only so that the store's class is initialized.
			final WeakHashMap tagStore = ViewTagStore.tags;
			androidx.core.view.ViewCompat.setTransitionName(view, (String) sourceNames.get(i));
			view = (View) targetViews.get(i);
			// Target naming follows source naming at the same index, so the name lists fix how
			// shared elements pair up.
			androidx.core.view.ViewCompat.setTransitionName(view, (String) targetNames.get(i));
		}
	}
}
