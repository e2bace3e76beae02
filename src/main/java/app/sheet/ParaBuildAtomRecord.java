/*
 * An atom record holding a build mode, a count, four flag bytes and an index. acceptsWith reads
 * these fields in a fixed order, isEligibleWith writes them in that same order, and getMode
 * returns the base size plus their 16 bytes.
 */
package app.sheet;

final class ParaBuildAtomRecord extends RecordBase {
    private ParagraphBuild mode = ParagraphBuild.TLPB_AllAtOnce;
    private int count = 0;
    private byte flagC = (byte) 0;
    private byte flagD = (byte) 0;
    private byte flagE = (byte) 0;
    private byte flagF = (byte) 0;
    private int index = 0;

    public ParaBuildAtomRecord() {
        super((byte) 1, (char) 0, (char) RecordType2.RT_ParaBuildAtom.typeCode);
        this.mode = ParagraphBuild.TLPB_AllAtOnce;
        this.count = 0;
        this.flagC = (byte) 0;
        this.flagD = (byte) 0;
        this.flagE = (byte) 0;
        this.flagF = (byte) 0;
        this.index = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream from, IdCounter stash) {
        // The mode is stored as an int and mapped through ParagraphBuild.fromValue.
        this.mode = ParagraphBuild.fromValue(CurrencySymbols.readInt(from));
        this.count = CurrencySymbols.readUInt(from);
        this.flagC = CurrencySymbols.readByte(from);
        this.flagD = CurrencySymbols.readByte(from);
        this.flagE = CurrencySymbols.readByte(from);
        this.flagF = CurrencySymbols.readByte(from);
        this.index = CurrencySymbols.readUInt(from);
        return true;
    }

    @Override
    public final int getMode() {
        // Adds 4 + 4 + 1 + 1 + 1 + 1 + 4 = 16 bytes to the base size.
        return ((((((super.getMode() + 4) + 4) + 1) + 1) + 1) + 1) + 4;
    }

    @Override
    public final boolean isEligibleWith(BufferStream to, IdCounter stash) {
        // Writes in the order that acceptsWith reads, and stops at the first failed write.
        return (((((CurrencySymbols.writeInt(to, this.mode.value) && CurrencySymbols.writeUInt(to, this.count)) && CurrencySymbols.writeByte(to, this.flagC)) && CurrencySymbols.writeByte(to, this.flagD)) && CurrencySymbols.writeByte(to, this.flagE)) && CurrencySymbols.writeByte(to, this.flagF)) && CurrencySymbols.writeUInt(to, this.index);
    }
}
