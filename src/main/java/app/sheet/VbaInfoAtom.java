/*
 * Holds the three int fields of a VBA info record and reads and writes them in the same order:
 * version, flags, protectionLevel. The base is given 2 as its first argument, where the string
 * records pass 0.
 */
package app.sheet;

final class VbaInfoAtom extends RecordBase {
    public int version = 0;
    private int flags = 0;
    private int protectionLevel = 0;

    public VbaInfoAtom() {
        super((byte) 2, '\000', (char) RecordType2.RT_VbaInfoAtom.value);
        this.version = 0;
        this.flags = 0;
        // A new atom that reads nothing has protectionLevel 2, and isEligibleWith writes that
        // value as it stands.
        this.protectionLevel = 2;
        this.version = 0;
        this.flags = 0;
        this.protectionLevel = 2;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream aStream, IdCounter aCache) {
        // The read order must stay identical to the write order below; swapping two fields would
        // exchange their values on every round trip.
        this.version = CurrencySymbols.readInt(aStream);
        this.flags = CurrencySymbols.readInt(aStream);
        this.protectionLevel = CurrencySymbols.readInt(aStream);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream aStream, IdCounter aCache) {
        boolean result = false;
        // Writes stop at the first failure because && short-circuits, and the method then returns
        // false.
        result = CurrencySymbols.writeInt(aStream, this.version);
        result = result && CurrencySymbols.writeInt(aStream, this.flags);
        result = result && CurrencySymbols.writeInt(aStream, this.protectionLevel);
        return result;
    }
}
