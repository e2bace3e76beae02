/*
 * Reads ArcRecord's layout, a discarded int, a CharArrayRecord of dependencies, another discarded
 * int, then a length-prefixed byte payload. size4 totals the parent size, the char array's
 * getSize, three 4-byte ints and the payload length.
 */
package app.sheet;

public final class DependencyBox extends ArcRecord {
    private CharArrayRecord dependencies;
    private int length;
    private byte[] payload;

    public DependencyBox() {
        this.dependencies = null;
        this.length = 0;
        this.payload = null;
        this.dependencies = new CharArrayRecord();
        this.length = 0;
        this.payload = null;
    }

    @Override
    public final void dispose() {
        if (this.dependencies != null) {
            this.dependencies.release();
            this.dependencies = null;
        }
        this.payload = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        CurrencySymbols.readIntSecond(reader);
        // The char array is read only after a good parent read, and ok is fixed here, so the
        // payload reads below never change the result.
        boolean ok = read && this.dependencies.readCharArray(reader);
        CurrencySymbols.readIntSecond(reader);
        this.length = CurrencySymbols.readIntSecond(reader);
        // The payload is read even when ok is false; a negative stored length makes new byte[]
        // throw NegativeArraySizeException.
        this.payload = new byte[this.length];
        CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.length, true);
        return ok;
    }

    @Override
    public final int size4() {
        return super.size4() + 4 + this.dependencies.getSize() + 4 + 4 + this.length;
    }
}
