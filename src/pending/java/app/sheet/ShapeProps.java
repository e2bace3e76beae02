package app.sheet;

/**
 * Holds text either as a window of a char array (dc, o, len) or as a TextBuffer3; once reference
 * is set, methods read it and ignore the window.
 */
public class ShapeProps extends BaseRenderer {
	public char[] dc = null;
	public int o = 0;
	public int len = 0;
	public TextBuffer3 reference = null;
	public ShapeProps(char[] value, int length) {
		dc = value;
		o = 0;
		len = length;
		reference = null;
	}
	public ShapeProps(char[] value, int offset, int length) {
		dc = value;
		o = offset;
		len = length;
		reference = null;
	}
	public ShapeProps(TextBuffer3 value) {
		dc = null;
		o = 0;
		len = 0;
		reference = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
	}
	
	@Override
	public void dispose() {
		// Clearing after release keeps a second dispose from releasing twice.
		if (reference != null) {
			reference.release();
			reference = null;
		}
	}
	
	/**
	 * The caller gets a retained reference or a new string, and owns releasing it.
	 */
	public TextBuffer3 copyValue() {
		TextBuffer3 value = null;
		if (reference != null) {
			value = (TextBuffer3)((reference == null) ? null : reference.retain());
		} else {
			if (len > 0) {
				value = CurrencySymbols.charsToString(dc, o, len);
			} else {
				value = CurrencySymbols.getEmptyString();
			}
		}
		return value;
	}
	
	public TextBuffer3 prefix() {
		TextBuffer3 value = null;
		if (!CurrencySymbols.isLengthZero(reference)) {
			int index = 0;
			index = CurrencySymbols.indexOfChar(reference, ':');
			if (index != -1) {
				value = CurrencySymbols.getSubstringAfter(reference, index);
			}
		} else {
			// The buffer form returns the text before the first ':'. It is null when there is no
			// ':' or the window is empty.
			if (len > 0) {
				char delim = ':';
				for (int i = 0; i < len; i++) {
					if (dc[o + i] == delim) {
						value = CurrencySymbols.charsToString(dc, o, i);
						break;
					}
				}
			}
		}
		return value;
	}
	public void setBuffer(char[] c, int offset, int length) {
		dc = c;
		o = offset;
		len = length;
	}
	
	public void setHandle(TextBuffer3 s) {
	
		// Comparing first keeps a repeat call with the held value from releasing it before it is
		// retained again.
		if (reference != s) {
			if (reference != null) {
				reference.release();
				reference = null;
			}
			reference = (TextBuffer3)((s == null) ? null : s.retain());
		}
	}
	
	public ShapeProps getParent() {
	
		return null;
	}
	
	public boolean equalsString(String s) {
		boolean result = false;
		if (reference != null) {
			result = CurrencySymbols.isSameTextAsString(reference, s);
		} else {
			// A null s counts as length 0, so it matches an empty window.
			if (((s == null) ? 0 : s.length()) == len) {
				result = true;
				for (int i = 0; i < len; i++) {
					char c = 0;
					c = s.charAt(i);
					if (c != dc[o + i]) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
	
	public boolean matchesQualified(TextBuffer3 s, String v) {
		boolean result = false;
		char c = 0;
		int prefixLen = CurrencySymbols.lengthOrZero(s);
		int valueLen = (v == null) ? 0 : v.length();
		// The ':' separator is counted only when there is a prefix. Prefix "ab" and value "cd"
		// give 5 ("ab:cd"), and an empty prefix gives 2.
		int totalLen = (prefixLen == 0) ? valueLen : ((prefixLen + 1) + valueLen);
		if (!CurrencySymbols.isLengthZero(reference)) {
			if (CurrencySymbols.lengthOrZero(reference) == totalLen) {
				if (prefixLen != 0) {
					result = true;
					int index = 0;
					for (int i = 0; i < prefixLen; i++) {
						c = CurrencySymbols.charAt(s, i);
						if (c != CurrencySymbols.charAt(reference, i)) {
							result = false;
							break;
						}
						index++;
					}
					if (result) {
						if (prefixLen > 0) {
							c = CurrencySymbols.charAt(reference, index);
							index++;
							result = (c == ':');
						}
						if (result) {
							for (int j = 0; j < valueLen; j++) {
								c = v.charAt(j);
								if (c != CurrencySymbols.charAt(reference, index)) {
									result = false;
									break;
								}
								index++;
							}
						}
					}
				} else {
					result = CurrencySymbols.isSameTextAsString(reference, v);
				}
			}
		} else {
			if (totalLen == len) {
				// The separator slot is checked before the prefix loop. With no prefix, the whole
				// window must equal v.
				if ((prefixLen == 0) || (dc[o + prefixLen] == ':')) {
					result = true;
					int index = 0;
					for (int i = 0; i < prefixLen; i++) {
						c = CurrencySymbols.charAt(s, i);
						if (c != dc[o + index]) {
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
							if (c != dc[o + index]) {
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
	public boolean matchesChars(char[] c, int offset, int length) {
		boolean result = false;
		// Lengths must match before any char is compared, so the loop stays inside both windows.
		if (length == len) {
			result = true;
			for (int i = 0; i < length; i++) {
				if (c[offset + i] != dc[o + i]) {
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
		if (reference != null) {
			result = CurrencySymbols.writeUtf8(reader, reference);
		} else {
			for (int i = 0; i < len; i++) {
				char ch = 0;
				ch = dc[o + i];
				// Short-circuit stops writing after the first failed byte, and the result stays
				// false.
				result = result && CurrencySymbols.writeByte(reader, (byte)ch);
			}
		}
		return result;
	}
}
