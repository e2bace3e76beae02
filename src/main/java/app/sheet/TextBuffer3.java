package app.sheet;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

public class TextBuffer3 extends RefCountedObject {
	protected String text = "";

	public static TextBuffer3 of(char ch) {
		return new TextBuffer3(new String(new char[] { ch }));
	}

	public static TextBuffer3 fromChars(char[] chars, int count) {
		return new TextBuffer3(new String(chars, 0, count));
	}

	public static TextBuffer3 fromBytes(byte[] data, int count, StringEncoding encoding) {
		TextBuffer3 result = new TextBuffer3();
		result.decode(data, 0, count, encoding);
		return result;
	}

	public static TextBuffer3 formatOf(TextBuffer3 source, Object... args) {
		TextBuffer3 result = new TextBuffer3();
		result.format(source.text, args);
		return result;
	}

	public TextBuffer3() {
	}

	public TextBuffer3(String value) {
		this.text = value == null ? "" : value;
	}

	@Override
	public String toString() {
		return this.text;
	}

	public TextBuffer3 clear() {
		super.copy();
		return this;
	}

	public final TextBuffer3 set(String value) {
		super.copy();
		this.text = value == null ? "" : value;
		return this;
	}

	public final TextBuffer3 assign(TextBuffer3 source) {
		return this.set(source.text);
	}

	public final TextBuffer3 setChar(char ch) {
		super.copy();
		StringBuilder builder;
		(builder = new StringBuilder()).append(ch);
		this.text = builder.toString();
		return this;
	}

	public final TextBuffer3 setChars(char[] chars, int offset, int count) {
		super.copy();
		StringBuilder builder = new StringBuilder();
		char ch;
		while (--count >= 0 && (ch = chars[offset++]) != '\u0000') {
			builder.append(ch);
		}
		this.text = new String(builder);
		return this;
	}

	public final TextBuffer3 decode(byte[] data, int offset, int count, StringEncoding encoding) {
		super.copy();
		if (encoding != StringEncoding.NSUTF8StringEncoding) {
			StringBuilder builder = new StringBuilder(count);
			char ch;
			while (count > 0) {
				if (encoding == StringEncoding.NSUnicodeStringEncoding) {
					// little-endian UTF-16 code unit
					ch = (char) (((data[offset++] & 255) | ((data[offset++] & 255) << 8)));
					builder.append(ch);
					count -= 2;
					continue;
				}
				ch = (char) ((data[offset++] & 255));
				builder.append(ch);
				count--;
			}
			this.text = builder.toString();
		} else {
			this.text = new String(data, offset, count, Charset.forName("UTF-8"));
		}
		return this;
	}

	public final TextBuffer3 format(String pattern, Object... args) {
		super.copy();
		this.text = String.format(Locale.ENGLISH, pattern, args);
		return this;
	}

	public final TextBuffer3 format(TextBuffer3 source, Object... args) {
		return this.format(source.text, args);
	}

	public final TextBuffer3 setPaddedInt(int value, int width) {
		super.copy();
		StringBuilder builder = new StringBuilder();
		int digitCount;
		if (value == 0) {
			do {
				builder.append('0');
			} while (--width > 0);
		} else {
			int digitCount2 = 0;
			digitCount = 0;
			if (value < 0) {
				value = -value;
				builder.append('-');
				++digitCount2;
				++digitCount;
				++width;
			}
			for (; value > 0; value /= 10) {
				int digit = value % 10;
				if (digitCount2 == digitCount++) {
					builder.append((char) (48 + digit));
				} else {
					builder.insert(digitCount2, (char) (48 + digit));
				}
			}
			while (digitCount++ < width) {
				builder.insert(digitCount2, '0');
			}
		}
		this.text = builder.toString();
		return this;
	}

	public final int length() {
		return this.text.length();
	}

	public final char charAt(int index) {
		return this.text.charAt(index);
	}

	public final TextBuffer3 substringFrom(int start) {
		return new TextBuffer3(this.text.substring(start));
	}

	public final TextBuffer3 substringTo(int end) {
		return new TextBuffer3(this.text.substring(0, end));
	}

	public final TextBuffer3 substring(IntSpan range) {
		return new TextBuffer3(this.text.substring(range.start, range.start + range.length));
	}

	public final int toInt() {
		int result = 0;
		try {
			int length = this.text.length();
			int start;
			for (start = 0; start < length && this.text.charAt(start) <= ' '; ++start) {
			}
			if (start < length) {
				int pos = start;
				char ch;
				if ((ch = this.text.charAt(pos)) == '+') {
					++start;
					++pos;
				} else if (ch == '-') {
					++pos;
				}
				int hasDigits = 0;
				char ch2;
				while (pos < length && (ch2 = this.text.charAt(pos)) >= '0' && ch2 <= '9') {
					hasDigits = 1;
					++pos;
				}
				if (hasDigits != 0) {
					if (start == 0 && pos == length) {
						result = Integer.valueOf(this.text);
					} else {
						result = Integer.valueOf(this.text.substring(start, pos));
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public final long toLong() {
		long result = 0L;
		try {
			int length = this.text.length();
			int start;
			for (start = 0; start < length && this.text.charAt(start) <= ' '; ++start) {
			}
			if (start < length) {
				int pos = start;
				char ch;
				if ((ch = this.text.charAt(pos)) == '+') {
					++start;
					++pos;
				} else if (ch == '-') {
					++pos;
				}
				int hasDigits = 0;
				char ch2;
				while (pos < length && (ch2 = this.text.charAt(pos)) >= '0' && ch2 <= '9') {
					hasDigits = 1;
					++pos;
				}
				if (hasDigits != 0) {
					if (start == 0 && pos == length) {
						result = Long.valueOf(this.text);
					} else {
						result = Long.valueOf(this.text.substring(start, pos));
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public final double toDouble() {
		double result = 0.0;
		try {
			int length = this.text.length();
			int start;
			for (start = 0; start < length && this.text.charAt(start) <= ' '; ++start) {
			}
			if (start < length) {
				int pos = start;
				char ch;
				if ((ch = this.text.charAt(pos)) == '+') {
					++start;
					++pos;
				} else if (ch == '-') {
					++pos;
				}
				int hasDigits = 0;
				char ch2;
				for (; pos < length && (ch2 = this.text.charAt(pos)) >= '0' && ch2 <= '9'; ++pos) {
					hasDigits = 1;
				}
				if (pos < length) {
					char ch3;
					if ((ch3 = this.text.charAt(pos)) == '.') {
						++pos;
						while (pos < length && (ch2 = this.text.charAt(pos)) >= '0' && ch2 <= '9') {
							hasDigits = 1;
							++pos;
						}
					}
					if (hasDigits != 0 && pos < length) {
						int expPos = pos;
						char ch4;
						if (((ch4 = this.text.charAt(expPos)) == 'e' || ch4 == 'E') && ++expPos < length) {
							char ch5;
							if ((ch5 = this.text.charAt(expPos)) == '+' || ch5 == '-') {
								++expPos;
							}
							int hasExp = 0;
							char ch6;
							while (expPos < length && (ch6 = this.text.charAt(expPos)) >= '0' && ch6 <= '9') {
								hasExp = 1;
								++expPos;
							}
							if (hasExp != 0) {
								pos = expPos;
							}
						}
					}
				}
				if (start == 0 && pos == length) {
					result = Double.valueOf(this.text);
				} else {
					result = Double.valueOf(this.text.substring(start, pos));
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	private IntSpan indexOfAny(char[] chars, int offset, IntSpan range) {
		int found;
		found = -1;
		int end = range.start + range.length;
		char[] candidates = chars;
		for (int k = 0; k < candidates.length; ++k) {
			char ch = candidates[k];
			int idx = this.text.indexOf(ch, range.start);
			if (idx != -1 && idx < end) {
				if (found == -1 || idx < found) {
					found = idx;
				}
			}
		}
		return (found != -1) ? new IntSpan(found, 1) : new IntSpan(Integer.MAX_VALUE, 1);
	}

	public final IntSpan indexOfAny(char[] chars) {
		return this.indexOfAny(chars, 0, new IntSpan(0, this.text.length()));
	}

	public final IntSpan indexOf(TextBuffer3 other, int flags, IntSpan range) {
		return this.indexOfText(other.text, flags, range);
	}

	public final IntSpan indexOf(TextBuffer3 other, int flags) {
		return this.indexOf(other, flags, new IntSpan(0, this.text.length()));
	}

	public final IntSpan indexOf(TextBuffer3 other) {
		return this.indexOf(other, 0);
	}

	// flag 0x1 ignores case, flag 0x4 searches backward from the end of the range
	private IntSpan indexOfText(String s, int flags, IntSpan range) {
		int found = -1;
		int length;
		if ((length = s.length()) <= range.length && range.start >= 0 && range.length > 0
				&& range.start + range.length <= this.text.length()) {
			int backward = ((flags & 0x4) != 0x0) ? 1 : 0;
			if ((flags & 0x1) != 0x0) {
				char[] lower = new char[length];
				char[] upper = new char[length];
				for (int k = 0; k < length; ++k) {
					char ch = s.charAt(k);
					lower[k] = Character.toLowerCase(ch);
					upper[k] = Character.toUpperCase(ch);
				}
				int idx = (backward != 0) ? (range.start + range.length - length) : range.start;
				int step = (backward != 0) ? -1 : 1;
				int stop = (backward != 0) ? (range.start - 1) : (range.start + range.length - length + 1);
				search: while (idx != stop) {
					for (int k2 = 0; k2 < length; ++k2) {
						char ch2;
						if ((((ch2 = this.text.charAt(idx + k2)) < 'a') ? (ch2 != upper[k2])
								: ((ch2 <= '\u0080') ? (ch2 != lower[k2])
										: (Character.toUpperCase(ch2) != upper[k2])))) {
							idx += step;
							continue search;
						}
					}
					found = idx;
					break;
				}
			} else if (backward != 0) {
				if ((found = this.text.lastIndexOf(s, range.start + range.length - length)) != -1
						&& found < range.start) {
					found = -1;
				}
			} else if ((found = this.text.indexOf(s, range.start)) != -1
					&& found + s.length() > range.start + range.length) {
				found = -1;
			}
		}
		return (found != -1) ? new IntSpan(found, s.length()) : new IntSpan(Integer.MAX_VALUE, 0);
	}

	public final IntSpan indexOf(String s, int flags) {
		return this.indexOfText(s, flags, new IntSpan(0, this.text.length()));
	}

	public final int compareTo(TextBuffer3 other) {
		int compareTo;
		if ((compareTo = this.text.compareTo(other.text)) == 0) {
			return 0;
		}
		if (compareTo < 0) {
			return -1;
		}
		return 1;
	}

	public final int compareToOther(TextBuffer3 other) {
		int compareTo;
		if ((compareTo = this.text.compareTo(other.text)) == 0) {
			return 0;
		}
		if (compareTo < 0) {
			return -1;
		}
		return 1;
	}

	public final int compareTo(String s) {
		int compareTo;
		if ((compareTo = this.text.compareTo(s)) == 0) {
			return 0;
		}
		if (compareTo < 0) {
			return -1;
		}
		return 1;
	}

	public final int compareToIgnoreCase(TextBuffer3 other) {
		int compareToIgnoreCase;
		if ((compareToIgnoreCase = this.text.compareToIgnoreCase(other.text)) == 0) {
			return 0;
		}
		if (compareToIgnoreCase < 0) {
			return -1;
		}
		return 1;
	}

	public final int compareToIgnoreCase(String s) {
		int compareToIgnoreCase;
		if ((compareToIgnoreCase = this.text.compareToIgnoreCase(s)) == 0) {
			return 0;
		}
		if (compareToIgnoreCase < 0) {
			return -1;
		}
		return 1;
	}

	public final TextBuffer3 toLowerCase() {
		return new TextBuffer3(this.text.toLowerCase());
	}

	public final TextBuffer3 toUpperCase() {
		return new TextBuffer3(this.text.toUpperCase());
	}

	public final void writeUtf16(byte[] out, int offset, IntSpan range) {
		for (int k = 0; k < range.length; ++k) {
			char charAt = this.text.charAt(range.start + k);
			out[offset + (k << 1)] = (byte) charAt;
			out[offset + (k << 1) + 1] = (byte) (charAt >> 8 & 0xFF);
		}
	}

	public final void copyTo(char[] dest) {
		int length = this.text.length();
		while (--length >= 0) {
			dest[length] = this.text.charAt(length);
		}
	}

	public final byte[] toUtf8Bytes() {
		byte[] result;
		try {
			byte[] bytes;
			int length = (bytes = this.text.getBytes("UTF-8")).length;
			result = new byte[length + 1];
			System.arraycopy(bytes, 0, result, 0, length);
			result[length] = 0;
		} catch (UnsupportedEncodingException e) {
			result = new byte[1];
		}
		return result;
	}

	/**
	 * One byte per character, ISO-8859-1: the form that decode reads back for a non-UTF-8
	 * encoding; a character above U+00FF becomes '?'.
	 */
	public final byte[] getBytes() {
		return this.text.getBytes(Charset.forName("ISO-8859-1"));
	}

	public final int indexOfChar(char ch, int from) {
		return this.text.indexOf(ch, from);
	}

	public final int lastIndexOfChar(char ch, int from) {
		return this.text.lastIndexOf(ch, from);
	}

	public RefCountedObject reset() {
		return clear();
	}
}
