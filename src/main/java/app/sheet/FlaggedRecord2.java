/*
 * Record of one flag byte followed by a ChartPart payload, which the constructor creates and
 * onRelease releases. readWithFlag reads the byte, then the payload's fields; validate writes them
 * in the same order.
 */
package app.sheet;

public final class FlaggedRecord2 extends RefCountedObject {
    public byte flag = (byte) 0;
    public ChartPart payload = null;

    public FlaggedRecord2() {
        this.flag = (byte) 0;
        this.payload = new ChartPart();
    }

    public final void onRelease() {
        if (this.payload != null) {
            this.payload.release();
            this.payload = null;
        }
    }

    public final boolean readWithFlag(ByteArrayStream in, CharacterStyleApplier style) {
        this.flag = CurrencySymbols.readByte(in);
        boolean ok = this.payload.readFields(in);
        // The style is applied even when reading the payload fails.
        this.payload.apply(style);
        return ok;
    }

    public final boolean validate(BufferStream out) {
        return CurrencySymbols.writeByte(out, this.flag) && this.payload.writeFields(out);
    }
}
