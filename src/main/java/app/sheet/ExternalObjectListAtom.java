/*
 * Holds a single object count: acceptsWith reads it as an int, isEligibleWith writes it back
 * through putValue, and releaseContents has nothing to free.
 */
package app.sheet;

final class ExternalObjectListAtom extends RecordBase {
    private int objectCount = 0;

    public ExternalObjectListAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalObjectListAtom.code);
        objectCount = 0;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        objectCount = CurrencySymbols.readInt(data);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putValue(buffer, objectCount);
    }
}
