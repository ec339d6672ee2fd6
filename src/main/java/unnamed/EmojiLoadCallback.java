/*
 * Observes a lifecycle and, on its first resume, schedules an EmojiCompat load half a second later
 * on the main thread, then stops observing.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiLoadCallback implements androidx.lifecycle.DefaultLifecycleObserver {
	public final EmojiCompatInitializer initializer;
	public final androidx.lifecycle.Lifecycle lifecycle;

	public EmojiLoadCallback(EmojiCompatInitializer initializer, androidx.lifecycle.Lifecycle lifecycle) {
		this.initializer = initializer;
		this.lifecycle = lifecycle;
	}

	@Override
	public final void onResume(final androidx.lifecycle.LifecycleOwner host) {
		// The load runs only if EmojiCompat is configured when the delay ends, and is skipped
		// silently otherwise.
		new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> { if (androidx.emoji2.text.EmojiCompat.isConfigured()) androidx.emoji2.text.EmojiCompat.get().load(); }, 500);
		// Unregisters itself after the first resume, so later resumes do not schedule the load
		// again.
		lifecycle.removeObserver(this);
	}
}
