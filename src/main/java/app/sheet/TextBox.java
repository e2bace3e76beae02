/*
 * Reads BaseDataBox's layout, a RectangleRecord of names and a length-prefixed char text, then
 * moves to the record end given by recordSize. pos is captured before the parent read, so the
 * reader must be at the record start when read is called.
 */
package app.sheet;

public final class TextBox extends BaseDataBox {
    private RectangleRecord names;
    private int length;
    private char[] text;

    public TextBox() {
        this.names = null;
        this.length = 0;
        this.text = null;
        this.names = new RectangleRecord();
        this.length = 0;
        this.text = null;
    }

    @Override
    public final void dispose() {
        if (this.names != null) {
            this.names.release();
            this.names = null;
        }
        this.text = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        int pos = reader.getPosition();
        boolean read = super.read(reader);
        if (read) {
            this.names.read(reader);
        }
        this.length = CurrencySymbols.readIntSecond(reader);
        // A negative length becomes 0 and marks the read as failed, so the text is an empty array
        // and is not read.
        if (this.length < 0) {
            this.length = 0;
            read = false;
        }
        this.text = new char[this.length];
        boolean ok;
        if (read) {
            CurrencySymbols.readChars(reader, this.text, this.length);
            ok = true;
        } else {
            ok = false;
        }
        // move to the end of the record if the text did not fill it exactly
        if (reader.getPosition() - pos != this.recordSize) {
            reader.seek((long) (pos + this.recordSize));
        }
        return ok;
    }

    @Override
    public final int size4() {
        // length << 1 counts two bytes per char; for example, 7 chars add 14 bytes.
        return super.size4() + 16 + 4 + (this.length << 1);
    }
}
