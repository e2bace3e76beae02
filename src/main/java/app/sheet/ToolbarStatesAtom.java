/*
 * Record holding two flags packed into one byte: bit 0 is firstFlag and bit 1 is secondFlag.
 */
package app.sheet;

final class ToolbarStatesAtom extends RecordBase
{
    private boolean firstFlag;
    private boolean secondFlag;

    public ToolbarStatesAtom() {
        super((byte)0, '\0', (char)RecordType2.RT_DocToolbarStates10Atom.code);
        this.firstFlag = false;
        this.secondFlag = false;
        this.firstFlag = false;
        this.secondFlag = false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean acceptsWith(final ByteArrayStream input, IdCounter ids) {
        final byte flags = CurrencySymbols.readByte(input);
        // The other six bits are dropped on read and written as zero, so a byte of 0xFF comes back
        // as 3.
        this.firstFlag = ((flags & 0x1) != 0x0);
        this.secondFlag = ((flags & 0x2) != 0x0);
        return true;
    }

    @Override
    public final boolean isEligibleWith(final BufferStream output, IdCounter ids) {
        return CurrencySymbols.writeByte(output, (byte)((this.firstFlag ? 1 : 0) | (this.secondFlag ? 2 : 0)));
    }
}
