package unnamed;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiLoadCallback implements HostObserver {
	public final EmojiCompatInitializer initializer;
	public final HostObserverRegistry listener;

	public EmojiLoadCallback(EmojiCompatInitializer initializer, HostObserverRegistry listener) {
		this.initializer = initializer;
		this.listener = listener;
	}

	@Override
	public final void onResult(final LifecycleHost host) {
		initializer.loadEmojiCompatAfterDelay();
		// Unregisters itself after the first result, so later results do not schedule the load
		// again.
		listener.onDetach(this);
	}
}
