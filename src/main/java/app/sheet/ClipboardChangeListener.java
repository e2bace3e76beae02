package app.sheet;

import android.content.ClipboardManager;

/**
 * Any primary clip change expires the static cache. The constructor argument is not stored.
 */
final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
	// Clipboard change handler.
	ClipboardChangeListener(TextClipboardManager textClipboardManager) {
	}

	@Override
	public void onPrimaryClipChanged() {
		// Expire the cache state.
		TextClipboardManager.expireCache();
	}

}
