package app.sheet;

/**
 * A client anchor record (0xF010) of a shape container whose host gives it no layout of its own:
 * its body is kept as bytes, as many as its header gives, and written back unchanged.
 */
final class SizedByteAtom extends PlaceholderRecord {
    private byte[] data = null;

    public SizedByteAtom() {
        this.data = null;
    }

    @Override
    public final void onRelease() {
        this.data = null;
    }

    @Override
    public final boolean readBody(ByteArrayStream in) {
        boolean ok = super.readBody(in);
        int length = this.header.length;
        if (length < 0) {
            this.data = null;
            return false;
        }
        this.data = new byte[length];
        return ok && CurrencySymbols.readBytesChecked(in, this.data, 0, length, true);
    }

    @Override
    public final int getBodySize() {
        return super.getBodySize() + (this.data != null ? this.data.length : 0);
    }

    @Override
    public final boolean writeBody(BufferStream out) {
        boolean ok = super.writeBody(out);
        if (this.data == null) {
            return ok;
        }
        return ok && CurrencySymbols.writeBytesRange(out, this.data, 0, this.data.length);
    }
}
