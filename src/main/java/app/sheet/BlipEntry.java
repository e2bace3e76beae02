/*
 * Holds one child record laid out as a header byte, one further byte, then a DrawingChild payload.
 * Reading keeps the header byte and discards the next byte. Writing emits the header byte, a zero
 * in that slot, then the payload, so the discarded byte always comes back as 0.
 */
package app.sheet;

final class BlipEntry extends RecordBase {
    private byte headerByte = 0;
    private DrawingChild payload = null;

    public BlipEntry() {
        super((byte) 0, '\0', (char) RecordType2.RT_BlipEntity9Atom.typeCode);
        headerByte = 0;
        payload = new DrawingChild();
    }

    @Override
    public final void releaseResources() {
        if (payload != null) {
            payload.release();
            payload = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter ctx) {
        headerByte = CurrencySymbols.readByte(stream);
        // skip the byte that follows the header byte
        stream.skipBytes(1);
        return payload.readFields(stream);
    }

    @Override
    public final int getMode() {
        int size = super.getMode();
        // One byte for headerByte and one for the zero byte written after it.
        size += 1;
        size += 1;
        size += payload.getTotalSize();
        return size;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ctx) {
        boolean ok = CurrencySymbols.matchesByte(stream, headerByte);
        ok = ok && CurrencySymbols.matchesByte(stream, (byte) 0);
        ok = ok && payload.writeFields(stream);
        return ok;
    }
}
