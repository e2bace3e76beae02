/*
 * Stores text as one byte per character plus a terminating zero, and writes it as a length
 * followed by those bytes, optionally padded to a four-byte boundary.
 */
package app.sheet;

final class ByteStringRecord extends RefCountedObject 
{
    private int length = 0;
    private byte[] bytes = null;

    @Override
    public void onRelease() {
        bytes = null;
    }

    public ByteStringRecord()
    {
        length = 0;
        bytes = null;
    }

    public boolean write(final AlignedReader stream, final boolean senseWideChar)
    {
        boolean ok = true;
        ok = ok && CurrencySymbols.writeIntSecond(stream, length);
        ok = ok && CurrencySymbols.writeBytesRange(stream, bytes, 0, length);
        // Padding depends on length alone: a length of 3 skips 1 byte, and a length of 8 skips
        // none.
        if (senseWideChar)
        {
            // pad to a 4-byte boundary
            stream.skipBytes(length % 4 == 0 ? 0 : 4 - length % 4);
        }
        return ok;
    }

    /**
     * set string
     * @param newString string to set
     */
    public void setText(final TextBuffer3 newString)
    {
        length = CurrencySymbols.lengthOf(newString);
        bytes = new byte[length + 1];

        for (int i = 0; i < length; i++) {
            char src = CurrencySymbols.charAtOrNul(newString, i);
            // The cast keeps only the low 8 bits of each char.
            bytes[i] = (byte)(src);
        }
        bytes[length] = 0;

        // For the text "ab" the bytes are a, b, 0 and length becomes 3.
        length++;	// for the terminating zero
    }

}
