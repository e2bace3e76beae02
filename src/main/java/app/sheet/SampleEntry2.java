/*
 * One entry of an IndexedEntries list: a sample and a weight, read and written as two doubles, the
 * 16 bytes that getDataSize counts per entry. The header field takes no part in either.
 */
package app.sheet;

final class SampleEntry2 extends RefCountedObject {

    public EmptyEntry header = null;
    private double sample = 0.0D;
    public double weight = 0.0D;

    public SampleEntry2() {
        this.header = null;
        this.sample = 0.0D;
        this.weight = 0.0D;
    }

    @Override
    public final void dispose() {
    }

    public final boolean readFrom(BinaryReader reader) {
        this.sample = CurrencySymbols.readDouble(reader);
        this.weight = CurrencySymbols.readDouble(reader);
        return true;
    }

    public final boolean writeTo(AlignedReader writer) {
        return CurrencySymbols.writeDouble(writer, this.sample) && CurrencySymbols.writeDouble(writer, this.weight);
    }
}
