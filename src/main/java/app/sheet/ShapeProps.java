/*
 * Wraps text that comes either as a window into a char array or as a reference-counted
 * TextBuffer3, and offers copying, comparison, colon-prefix splitting and byte output over
 * whichever form is active. Most methods test the handle first and fall back to the window;
 * matchesChars reads only the window. setHandle retains the incoming buffer and releases the old
 * one, and dispose releases it. The window is never copied, so later changes to the array show
 * through.
 */
package app.sheet;

/**
 * Holds text either as a window of a char array (chars, offset, length) or as a TextBuffer3; once
 * handle is set, methods read it and ignore the window.
 */
public class ShapeProps extends RefCountedObject {
	public char[] chars = null;
	public int offset = 0;
	public int length = 0;
	public TextBuffer3 handle = null;
	public ShapeProps(char[] value, int length) {
		chars = value;
		offset = 0;
		this.length = length;
		handle = null;
	}
	public ShapeProps(char[] value, int offset, int length) {
		chars = value;
		this.offset = offset;
		this.length = length;
		handle = null;
	}
	public ShapeProps(TextBuffer3 value) {
		chars = null;
		offset = 0;
		length = 0;
		handle = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
	}
	
	@Override
	public void dispose() {
		if (handle != null) {
			handle.release();
			handle = null;
		}
	}
	
	/**
	 * Retaining the handle gives the caller its own reference; with no handle, a zero or negative
	 * length yields the empty string instead of reading the array.
	 */
	public TextBuffer3 copyValue() {
		TextBuffer3 value = null;
		if (handle != null) {
			value = (TextBuffer3)((handle == null) ? null : handle.retain());
		} else {
			if (length > 0) {
				value = CurrencySymbols.charsToString(chars, offset, length);
			} else {
				value = CurrencySymbols.getEmptyString();
			}
		}
		return value;
	}
	
	/**
	 * An empty handle counts as absent, so the window is used. In the window, the text before the
	 * first ':' is returned, e.g. "ab:cd" gives "ab"; with no colon, the result is null.
	 */
	public TextBuffer3 prefix() {
		TextBuffer3 value = null;
		if (!CurrencySymbols.isLengthZero(handle)) {
			int index = 0;
			index = CurrencySymbols.indexOfChar(handle, ':');
			if (index != -1) {
				value = CurrencySymbols.getSubstringAfter(handle, index);
			}
		} else {
			if (length > 0) {
				char delim = ':';
				for (int i = 0; i < length; i++) {
					if (chars[offset + i] == delim) {
						value = CurrencySymbols.charsToString(chars, offset, i);
						break;
					}
				}
			}
		}
		return value;
	}
	/**
	 * The handle is left untouched, so while one is set, this new window is ignored by the
	 * handle-first methods.
	 */
	public void setBuffer(char[] c, int offset, int length) {
		chars = c;
		this.offset = offset;
		this.length = length;
	}
	
	public void setHandle(TextBuffer3 s) {
	
		// The identity check stops the same buffer from being released and then retained after it
		// may already be freed.
		if (handle != s) {
			if (handle != null) {
				handle.release();
				handle = null;
			}
			handle = (TextBuffer3)((s == null) ? null : s.retain());
		}
	}
	
	public ShapeProps getParent() {
	
		return null;
	}
	
	public boolean equalsString(String s) {
		boolean result = false;
		if (handle != null) {
			result = CurrencySymbols.isSameTextAsString(handle, s);
		} else {
			// A null string counts as length 0, so it matches an empty window.
			if (((s == null) ? 0 : s.length()) == length) {
				result = true;
				for (int i = 0; i < length; i++) {
					char c = 0;
					c = s.charAt(i);
					if (c != chars[offset + i]) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Tests whether the text equals s + ':' + v, or just v when s is empty. Example: s "ns" and v
	 * "id" give totalLen 2 + 1 + 2 = 5, which matches "ns:id".
	 */
	public boolean matchesQualified(TextBuffer3 s, String v) {
		boolean result = false;
		char c = 0;
		int prefixLen = CurrencySymbols.lengthOrZero(s);
		int valueLen = (v == null) ? 0 : v.length();
		int totalLen = (prefixLen == 0) ? valueLen : ((prefixLen + 1) + valueLen);
		if (!CurrencySymbols.isLengthZero(handle)) {
			if (CurrencySymbols.lengthOrZero(handle) == totalLen) {
				if (prefixLen != 0) {
					result = true;
					int index = 0;
					for (int i = 0; i < prefixLen; i++) {
						c = CurrencySymbols.charAt(s, i);
						if (c != CurrencySymbols.charAt(handle, i)) {
							result = false;
							break;
						}
						index++;
					}
					if (result) {
						if (prefixLen > 0) {
							c = CurrencySymbols.charAt(handle, index);
							index++;
							result = (c == ':');
						}
						if (result) {
							for (int j = 0; j < valueLen; j++) {
								c = v.charAt(j);
								if (c != CurrencySymbols.charAt(handle, index)) {
									result = false;
									break;
								}
								index++;
							}
						}
					}
				} else {
					result = CurrencySymbols.isSameTextAsString(handle, v);
				}
			}
		} else {
			if (totalLen == length) {
				// The colon must sit right after the prefix, checked before any scan; index then
				// skips it at the increment below.
				if ((prefixLen == 0) || (chars[offset + prefixLen] == ':')) {
					result = true;
					int index = 0;
					for (int i = 0; i < prefixLen; i++) {
						c = CurrencySymbols.charAt(s, i);
						if (c != chars[offset + index]) {
							result = false;
							break;
						}
						index++;
					}
					if (result) {
						if (prefixLen > 0) {
							index++;
						}
						for (int j = 0; j < valueLen; j++) {
							c = v.charAt(j);
							if (c != chars[offset + index]) {
								result = false;
								break;
							}
							index++;
						}
					}
				}
			}
		}
		return result;
	}
	/**
	 * Compares only against the window, even when a handle is set.
	 */
	public boolean matchesChars(char[] c, int offset, int length) {
		boolean result = false;
		if (length == this.length) {
			result = true;
			for (int i = 0; i < length; i++) {
				if (c[offset + i] != chars[this.offset + i]) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	public boolean accepts(AlignedReader reader, TriState flag) {
		final TriState obj = TriState._invalid_bool;
		boolean result = false;
		
		return result;
	}
	
	public boolean allMatch(AlignedReader reader) {
		boolean result = true;
		if (handle != null) {
			result = CurrencySymbols.writeUtf8(reader, handle);
		} else {
			for (int i = 0; i < length; i++) {
				char ch = 0;
				ch = chars[offset + i];
				// Each char is cut to its low byte; once a write fails, && short-circuits and no
				// later bytes are written.
				result = result && CurrencySymbols.writeByte(reader, (byte)ch);
			}
		}
		return result;
	}
}
