/*
 * Holds a record's 16-bit chars: acceptsWith sizes an array from the byte length in props and
 * fills it from the stream, isEligibleWith writes that many chars back, and dispose drops the
 * array.
 */
package app.sheet;

final class CStringRecord4 extends RecordBase {
    private char[] data = null;
    private int length = 0;

    public CStringRecord4() {
        super((byte) 0, '\000', (char) RecordType2.RT_CString.value);
        this.data = null;
        this.length = 0;
    }

    @Override
    public final void dispose() {
        this.data = null;
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream aStream, IdCounter aCache) {
        // The byte length is halved to get the char count, so a 10-byte record gives 5 chars and
        // an 11-byte one also gives 5, leaving its last byte unread.
        this.length = this.props.length / 2;
        this.data = new char[this.length];
        CurrencySymbols.readChars(aStream, this.data, this.length);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream aStream, IdCounter aCache) {
        return CurrencySymbols.writeChars(aStream, this.data, 0, this.length);
    }
}
