/*
 * Reads and writes the body of a BOF record as six little-endian fields in a fixed order: two
 * 16-bit words for version and type, two for build and year, then two 32-bit words. fillBytes and
 * writeBytes both work at offset.value and move it past the 16 bytes that dataLength reports. A
 * record built anew keeps the field defaults, so it writes a worksheet BOF unless setSubstreamType
 * changes the type first.
 */
package app.sheet;

/**
 * Beginning of a substream (BOF record, 0x0809, of the BIFF8 format): the BIFF version (0x0600),
 * the substream type (globals, worksheet, chart...), the build and year of the writer, and the
 * file history flags and lowest BIFF version (sfo). 16 bytes.
 */
final class StyleRecord5 extends RecordNode {
    private char version = 0x0600;
    private char substreamType = (char) BookPartType._ss_worksheet.code;
    private char build = 0x0DBB;
    private char year = 0x07CC;
    private int history = 0;
    private int lowestVersion = 6;

    public StyleRecord5() {
    }

    public final void setSubstreamType(BookPartType type) {
        this.substreamType = (char) type.code;
    }

    @Override
    public final boolean fillBytes(byte[] data, IntHolder offset) {
        // Needs 16 bytes of data from position; no length is checked and the result is always
        // true.
        int position = offset.value;
        // Masking each byte with 255 stops sign extension; bytes 0x00 then 0x06 give 0x0600.
        this.version = (char) ((data[position] & 255) + ((data[position + 1] & 255) << 8));
        this.substreamType = (char) ((data[position + 2] & 255) + ((data[position + 3] & 255) << 8));
        this.build = (char) ((data[position + 4] & 255) + ((data[position + 5] & 255) << 8));
        this.year = (char) ((data[position + 6] & 255) + ((data[position + 7] & 255) << 8));
        // A top byte of 0x80 or more makes history negative, and putInt writes those bits back
        // unchanged.
        this.history = (data[position + 8] & 255) + ((data[position + 9] & 255) << 8)
                + ((data[position + 10] & 255) << 16) + ((data[position + 11] & 255) << 24);
        this.lowestVersion = (data[position + 12] & 255) + ((data[position + 13] & 255) << 8)
                + ((data[position + 14] & 255) << 16) + ((data[position + 15] & 255) << 24);
        offset.value = position + 16;
        return true;
    }

    @Override
    public final int dataLength() {
        return 16;
    }

    @Override
    public final boolean writeBytes(byte[] data, IntHolder offset) {
        int position = offset.value;
        putChar(data, position, this.version);
        putChar(data, position + 2, this.substreamType);
        putChar(data, position + 4, this.build);
        putChar(data, position + 6, this.year);
        putInt(data, position + 8, this.history);
        putInt(data, position + 12, this.lowestVersion);
        offset.value = position + 16;
        return true;
    }

    private static void putChar(byte[] data, int position, char value) {
        // The low byte goes first: 0x0600 is written as 0x00, 0x06, mirroring fillBytes.
        data[position] = (byte) value;
        data[position + 1] = (byte) (value >>> 8);
    }

    private static void putInt(byte[] data, int position, int value) {
        data[position] = (byte) value;
        data[position + 1] = (byte) (value >>> 8);
        data[position + 2] = (byte) (value >>> 16);
        data[position + 3] = (byte) (value >>> 24);
    }
}
