/*
 * Reads and writes two ints in a fixed order, first then second.
 */
package app.sheet;

/**
 * Two int values read and written in order.
 */
final class OffsetPair extends RefCountedObject {
    private int firstOffset = 0;
    private int secondOffset = 0;

    public OffsetPair() {
        this.firstOffset = 0;
        this.secondOffset = 0;
    }

    @Override
    public void onRelease() {
    }

    /**
     * Always returns true; the stream call decides how a short read is handled.
     */
    public boolean readRecord(ByteArrayStream byteSlice) {
        this.firstOffset = CurrencySymbols.readInt(byteSlice);
        this.secondOffset = CurrencySymbols.readInt(byteSlice);
        return true;
    }

    public boolean writeRecord(BufferStream oleDataPacket) {
        // The second value is written only if the first write succeeds.
        return CurrencySymbols.writeInt(oleDataPacket, this.firstOffset) && CurrencySymbols.writeInt(oleDataPacket, this.secondOffset);
    }
}
