/*
 * Record of four single-byte codes, read and written in the order A, B, C, D, with a fixed data
 * length of 4. Two records can be attached when the base allows it and their first three codes
 * agree; attaching copies those three codes and leaves codeD unchanged.
 */
package app.sheet;

final class FourByteRecord extends RecordNode
{
    @Override
    public final void dispose()
    {
    }

    public final boolean readFrom(BinaryReader reader)
    {
        codeA = CurrencySymbols.readByte(reader);
        codeB = CurrencySymbols.readByte(reader);
        codeC = CurrencySymbols.readByte(reader);
        codeD = CurrencySymbols.readByte(reader);
        return true;
    }

    @Override
    public final int dataLength()
    {
        return 4;
    }

    public final boolean matches(AlignedReader writer)
    {
        // Returns true only if all four bytes were written, because the && chain stops at the
        // first failed write.
        return CurrencySymbols.writeByte(writer, codeA)
                && CurrencySymbols.writeByte(writer, codeB)
                && CurrencySymbols.writeByte(writer, codeC)
                && CurrencySymbols.writeByte(writer, codeD);
    }

    @Override
    public final RecordNode newInstance()
    {
        return new FourByteRecord();
    }

    @Override
    public final void attach(RecordNode rh)
    {
        super.attach(rh);
        // The cast requires the other record to be a FourByteRecord as well.
        FourByteRecord other = (FourByteRecord)rh;
        codeA = other.codeA;
        codeB = other.codeB;
        codeC = other.codeC;
    }

    @Override
    public final boolean canAttach(RecordNode rh)
    {
        boolean flag = super.canAttach(rh);
        FourByteRecord other = (FourByteRecord)rh;
        return flag && codeA == other.codeA && codeB == other.codeB && codeC == other.codeC;
    }

    public FourByteRecord()
    {
        codeA = (byte)0;
        codeB = (byte)0;
        codeC = (byte)0;
        codeD = (byte)0;
    }

    public byte codeA = 0;
    public byte codeB = 0;
    public byte codeC = 0;
    private byte codeD = 0;
}
