package app.sheet;

/**
 * Data validation header of a sheet (DVAL record, 0x01B2, of the BIFF8 format): the flags
 * (fWnClosed: the input message window closed), the position of that window, the id of the
 * drop-down object and the number of DV records that follow. 18 bytes.
 */
final class TypeSlot extends RecordNode {
    private char flags = 0;
    private int left = 0;
    private int top = 0;
    private int objectId = -1;
    private int count = 0;

    public TypeSlot() {
    }

    @Override
    public final boolean fillBytes(byte[] data, IntHolder offset) {
        int position = offset.value;
        this.flags = (char) ((data[position] & 255) + ((data[position + 1] & 255) << 8));
        this.left = readInt(data, position + 2);
        this.top = readInt(data, position + 6);
        this.objectId = readInt(data, position + 10);
        this.count = readInt(data, position + 14);
        offset.value = position + 18;
        return true;
    }

    @Override
    public final int dataLength() {
        return 18;
    }

    @Override
    public final boolean writeBytes(byte[] data, IntHolder offset) {
        int position = offset.value;
        data[position] = (byte) this.flags;
        data[position + 1] = (byte) (this.flags >>> 8);
        writeInt(data, position + 2, this.left);
        writeInt(data, position + 6, this.top);
        writeInt(data, position + 10, this.objectId);
        writeInt(data, position + 14, this.count);
        offset.value = position + 18;
        return true;
    }

    private static int readInt(byte[] data, int position) {
        return (data[position] & 255) + ((data[position + 1] & 255) << 8)
                + ((data[position + 2] & 255) << 16) + ((data[position + 3] & 255) << 24);
    }

    private static void writeInt(byte[] data, int position, int value) {
        data[position] = (byte) value;
        data[position + 1] = (byte) (value >>> 8);
        data[position + 2] = (byte) (value >>> 16);
        data[position + 3] = (byte) (value >>> 24);
    }
}
