package app.sheet;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.valroro.o2.api.O2Log;

/**
 * Shares content through the system clipboard as plain text and keeps an encoded copy of the last
 * copied content, so that a paste with a matching key can restore it.
 */

public final class TextClipboardManager {
	/**
	 * Static, so the listener is added only once per process and holds the first instance passed
	 * in.
	 */
	private static boolean listenerAdded = false;

	private final ClipboardManager clipboard;
	public boolean enabled = true;

	/**
	 * Static and shared by every instance; each setText call replaces all three.
	 */
	private static ByteBlock2 cache;
	private static String cacheKey;

	/** Time at which the cache was last written. */
	private static long cacheTime;

	public TextClipboardManager(Context context) {
		clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);

		// add the clipboard change listener once, except on API 18
		if(!listenerAdded && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
			clipboard.addPrimaryClipChangedListener(new ClipboardChangeListener(this));
			listenerAdded = true;
		}
	}

	/**
	 * Only the cached content is cleared; cacheKey stays, but isCacheValid fails once cache is
	 * null.
	 */
	public static void expireCache() {
		long currentTime = System.currentTimeMillis(), delta = currentTime - cacheTime;
		// clear document cache if older than 500ms
		if (delta > 500) {
			cache = null;
		}
	}

	public final boolean hasText() {
		if (clipboard.hasPrimaryClip()) {
			ClipDescription d = clipboard.getPrimaryClipDescription();
			if (d != null) {
				return d.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || d.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML);
			}
		}
		return false;
	}

	/**
	 * Reads only the first clip item. toString drops any styling, and CRLF becomes LF. Returns
	 * null for an empty clipboard.
	 */
	@SuppressWarnings({"deprecation"})
	public final CharSequence getText(Context context) {
		CharSequence s = null;
		ClipData c = clipboard.getPrimaryClip();
		if (c != null && c.getItemCount() > 0) {
			ClipData.Item i = c.getItemAt(0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				s = i.coerceToStyledText(context);
			} else {
				s = i.getText();
			}

			if (s != null) {
				s = s.toString().replace("\r\n", "\n");
			}
		}
		return s;
	}

	/**
	 * Whether content was copied in this process, so that there is something to paste.
	 */
	public static boolean hasContent() {
		return cacheKey != null;
	}

	/**
	 * key must not be null. API 18 adds no change listener, so there the cache instead expires
	 * after 30 s.
	 */
	public static boolean isCacheValid(String key) {
		boolean keyFound = (cache != null && key.equals(cacheKey));

		if(keyFound && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// on API 18 the cache expires on its own
			long currentTime = System.currentTimeMillis(), delta = currentTime - cacheTime;
			// clear document cache if older than 30s
			if (delta > 30000) {
				cache = null;
				keyFound = false;
			}
		}

		return keyFound;
	}

	/**
	 * The cache is written even when enabled is false or the clipboard write threw.
	 */
	public final void setText(ContentCodec content, String key, CharSequence s) {
		if (enabled) {
			if (s == null) {
				s = content.toText().toString();
			}

			try {
				clipboard.setPrimaryClip(ClipData.newPlainText("", s));
			} catch (RuntimeException re){
				// handle clipboard change failure
				O2Log.e("TextClipboardManager", "Unable to setPrimaryClip");
				O2Log.caughtException(re);
			}
		}

		// cache the encoded content for a later paste
		cache = content.encode(1);
		cacheKey = key;
		cacheTime = System.currentTimeMillis();
	}

	/**
	 * Returns null unless the cached key equals contentType.
	 */
	public final ContentCodec resolveCached(DocumentEditor e, String contentType) {
		if(isCacheValid(contentType)) {
			return ContentCodec.decode(e, cache);
		} else {
			return null;
		}
	}
}
