package app.sheet;

/**
 * Reference of a chart's series part to its data (BRAI record, 0x1051, of the BIFF8 format): which
 * part (id: series name, values, categories or bubble sizes), where its data comes from (rt:
 * automatic, literal text or a reference), the flags (fUnlinkedIfmt), the number format and the
 * formula (cce, then the parsed expression). 8 bytes and the expression.
 */
final class RangeRecord4 extends RecordNode {
    private byte id = 0;
    private byte type = 0;
    private char flags = 0;
    private char numberFormat = 0;
    private byte[] formula = new byte[0];

    public RangeRecord4() {
    }

    @Override
    public final boolean fillBytes(byte[] data, IntHolder offset) {
        int position = offset.value;
        this.id = data[position];
        this.type = data[position + 1];
        this.flags = (char) ((data[position + 2] & 255) + ((data[position + 3] & 255) << 8));
        this.numberFormat = (char) ((data[position + 4] & 255) + ((data[position + 5] & 255) << 8));
        int size = (data[position + 6] & 255) + ((data[position + 7] & 255) << 8);
        this.formula = new byte[size];
        System.arraycopy(data, position + 8, this.formula, 0, size);
        offset.value = position + 8 + size;
        return true;
    }

    @Override
    public final int dataLength() {
        return 8 + this.formula.length;
    }

    @Override
    public final boolean writeBytes(byte[] data, IntHolder offset) {
        int position = offset.value;
        data[position] = this.id;
        data[position + 1] = this.type;
        data[position + 2] = (byte) this.flags;
        data[position + 3] = (byte) (this.flags >>> 8);
        data[position + 4] = (byte) this.numberFormat;
        data[position + 5] = (byte) (this.numberFormat >>> 8);
        data[position + 6] = (byte) this.formula.length;
        data[position + 7] = (byte) (this.formula.length >>> 8);
        System.arraycopy(this.formula, 0, data, position + 8, this.formula.length);
        offset.value = position + 8 + this.formula.length;
        return true;
    }
}
