/*
 * Holds one referenced id, read and written as an int, and reports a mode four greater than the
 * base class's mode.
 */
package app.sheet;

final class ExternalObjectRefAtom extends RecordBase {
    private int refId = 0;

    public ExternalObjectRefAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalObjectRefAtom.code);
        refId = 0;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        refId = CurrencySymbols.readInt(data);
        return true;
    }

    /**
     * The result is RecordBase.getMode plus 4; for example, a base value of 1 gives 5.
     */
    @Override
    public final int getMode() {
        int flag;
        flag = super.getMode();
        flag += 4;
        return flag;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putInt(buffer, refId);
    }
}
