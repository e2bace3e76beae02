/*
 * Holds a string as a character count plus a char array, which is read from and written to a
 * stream as a count followed by that many characters, and can be compared case-insensitively with
 * a TextBuffer3.
 */
package app.sheet;

// Length-prefixed character string.
public final class UnicodeStringRecord extends RefCountedObject {
    public char length = 0;                   // Character count
    public char[] chars = null;               // Characters array

    public UnicodeStringRecord() {
        length = 0;
        chars = null;
    }

    // Build from a TextBuffer3.
    public UnicodeStringRecord(TextBuffer3 str) {
        // A null or empty buffer gives length 0 and leaves chars null.
        length = (char)CurrencySymbols.lengthOrZero(str);
        chars = length > 0 ? (new char[length]) : null;
        if (length > 0) {
            str.copyTo(chars);
        }
    }

    @Override
    public final void dispose() {
        chars = null;
    }

    public final boolean read(ByteArrayStream stream) {
        this.length = CurrencySymbols.readCharSecond(stream);
        // A zero count reads no characters; chars is allocated only when characters follow.
        if (this.length > 0) {
            this.chars = new char[this.length];
            CurrencySymbols.readChars(stream, chars, this.length);
        }
        return true;
    }

    public final boolean write(BufferStream writer) {
        boolean written = CurrencySymbols.writeCharSecond(writer, length);
        if (length > 0) {
            written = written && CurrencySymbols.writeChars(writer, chars, 0, length);
        }
        return written;
    }

    // Returns true if this record equals the string (ignoring case).
    public final boolean equalsIgnoreCase2(TextBuffer3 value, boolean ignore_case) {
        boolean equal = false;
        int strLen = CurrencySymbols.lengthOrZero(value);
        // Lengths must match first, so for two empty strings the loop does not run and the result
        // is true; each pair is compared after upper-casing, so "abc" equals "ABC".
        if (strLen == this.length) {
            equal = true;
            for (int i = 0; i < strLen; i++) {
                char ch1 = this.chars[i];
                char ch2 = CurrencySymbols.charAt(value, i);
                if (Character.toUpperCase(ch1) != Character.toUpperCase(ch2)) {
                    equal = false;
                    break;
                }
            }
        }
        return equal;
    }
}
