/*
 * A CString record whose instance value comes from the caller. It reads and writes its chars with
 * the byte-length rule of props and adds their byte count to the base value in getMode.
 */
package app.sheet;

class ExtendedCStringRecord extends RecordBase {
    private char[] data = null;
    private int length = 0;

    public ExtendedCStringRecord(byte version, char instance) {
        super((byte) 0, instance, (char) RecordType2.RT_CString.value);
        this.data = null;
        this.length = 0;
    }

    @Override
    public void dispose() {
        this.data = null;
    }

    @Override
    public boolean acceptsWith(ByteArrayStream aStream, IdCounter aCache) {
        // Halving the byte length: 8 bytes give 4 chars, and an odd trailing byte is not read.
        this.length = this.props.length / 2;
        this.data = new char[this.length];
        CurrencySymbols.readChars(aStream, this.data, this.length);
        return true;
    }

    @Override
    public final int getMode() {
        // The chars count two bytes each, so 5 chars add 5 << 1 = 10 to the base value.
        return super.getMode() + (this.length << 1);
    }

    @Override
    public boolean isEligibleWith(BufferStream aStream, IdCounter aCache) {
        return CurrencySymbols.writeChars(aStream, this.data, 0, this.length);
    }
}
