package app.sheet;

/**
 * The used area of a sheet (DIMENSIONS record, 0x0200, of the BIFF8 format): first row and the
 * row after the last (4 bytes each), first column and the column after the last (2 bytes each),
 * and 2 reserved bytes. 14 bytes.
 */
final class CharSpec extends RecordNode {
    private int start = 0;
    private int end = 0;
    private char leader = 0;
    private char fill = 0;

    public CharSpec() {
    }

    /**
     * An empty area: every bound 0.
     */
    public final void reset() {
        this.start = 0;
        this.end = 0;
        this.leader = 0;
        this.fill = 0;
    }

    /** First used row. */
    public final void setStart(int start) {
        this.start = start;
    }

    /** Row after the last used one. */
    public final void setEnd(int end) {
        this.end = end;
    }

    /** First used column. */
    public final void setLeader(char leader) {
        this.leader = leader;
    }

    /** Column after the last used one. */
    public final void setFill(char fill) {
        this.fill = fill;
    }

    @Override
    public final boolean fillBytes(byte[] data, IntHolder offset) {
        int position = offset.value;
        this.start = (data[position] & 255) + ((data[position + 1] & 255) << 8)
                + ((data[position + 2] & 255) << 16) + ((data[position + 3] & 255) << 24);
        this.end = (data[position + 4] & 255) + ((data[position + 5] & 255) << 8)
                + ((data[position + 6] & 255) << 16) + ((data[position + 7] & 255) << 24);
        this.leader = (char) ((data[position + 8] & 255) + ((data[position + 9] & 255) << 8));
        this.fill = (char) ((data[position + 10] & 255) + ((data[position + 11] & 255) << 8));
        offset.value = position + 14;
        return true;
    }

    @Override
    public final int dataLength() {
        return 14;
    }

    @Override
    public final boolean writeBytes(byte[] data, IntHolder offset) {
        int position = offset.value;
        for (int i = 0; i < 4; i++) {
            data[position + i] = (byte) (this.start >>> (i * 8));
            data[position + 4 + i] = (byte) (this.end >>> (i * 8));
        }
        data[position + 8] = (byte) this.leader;
        data[position + 9] = (byte) (this.leader >>> 8);
        data[position + 10] = (byte) this.fill;
        data[position + 11] = (byte) (this.fill >>> 8);
        data[position + 12] = 0;
        data[position + 13] = 0;
        offset.value = position + 14;
        return true;
    }
}
