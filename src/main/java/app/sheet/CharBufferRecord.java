/*
 * Reads a size-prefixed run of 16-bit chars plus any padding, then hands the chars out as a
 * TextBuffer3. read must run first, because getText uses the length read there.
 */
package app.sheet;

public final class CharBufferRecord extends RefCountedObject {
    private int length;
    private char[] chars;

    public CharBufferRecord() {
        length = 0;
        chars = null;
    }

    @Override
    public final void dispose() {
        chars = null;
    }

    public final boolean read(ByteArrayStream aReader) {
        length = CurrencySymbols.readSize(aReader);
        // On a negative size the record is left holding an empty array and a length of 0, so
        // getText then asks for zero chars.
        if (length < 0) {
            length = 0;
            chars = new char[0];
            return false;
        }
        chars = new char[length / 2];
        CurrencySymbols.readChars(aReader, chars, length / 2);
        // skip padding when the character count is odd
        if (((int) ((long) length / 2)) % 2 != 0) {
            aReader.skipBytes(2);
        } else {
            aReader.skipBytes(0);
        }
        return true;
    }


    public final TextBuffer3 getText() {
        return CurrencySymbols.charsToString(chars, 0, length / 2);
    }

}
