/*
 * Holds paragraph format flags. Six of them come from bits 0x04 through 0x80 of a flags byte and
 * are rebuilt into a byte by getByteFlags. Two more have their own setters and are read back by
 * createBody and hasFrame. attach copies all eight, and canAttach requires all eight to match.
 */
package app.sheet;

final class FormatFlags2 extends ParagraphProperties5
{
    private boolean bitA = false;
    private boolean bitB = false;
    private boolean bitC = false;
    private boolean bitD = false;
    private boolean bitE = false;
    private boolean bitF = false;
    public boolean flagX = false;
    private boolean bitG = false;
    
    public FormatFlags2()
    {
        super();
        bitA = false;
        bitB = false;
        bitC = false;
        bitD = false;
        bitE = false;
        bitF = false;
        flagX = false;
        bitG = false;
    }
    
    @Override
    public final void dispose()
    {
    }
    
    @Override
    public final void setFlagsByte(byte flags)
    {
        // Bits 0x01 and 0x02 are ignored and read back as 0: setFlagsByte(0x2F) followed by
        // getByteFlags() gives 0x2C.
        bitA = (flags & 0x04) != 0;
        bitB = (flags & 0x08) != 0;
        bitC = (flags & 0x10) != 0;
        bitD = (flags & 0x20) != 0;
        bitE = (flags & 0x40) != 0;
        // The byte is sign-extended to int before masking, and the 0x80 test still works for
        // negative bytes.
        bitF = (flags & 0x80) != 0;
    }
    
    @Override
    public final void setKeepLinesFlag(boolean flag)
    {
        flagX = flag;
    }
    
    @Override
    public final void setBorderFlag(boolean flag)
    {
        bitG = flag;
    }
    
    @Override
    public final byte getByteFlags()
    {
        byte result = (byte) 0;
        result = ((byte) (result | ((byte) (bitA ? 4 : 0))));
        result = ((byte) (result | ((byte) (bitB ? 8 : 0))));
        result = ((byte) (result | ((byte) (bitC ? 16 : 0))));
        result = ((byte) (result | ((byte) (bitD ? 32 : 0))));
        result = ((byte) (result | ((byte) (bitE ? 64 : 0))));
        // The 0x80 bit makes the returned byte negative; with only bitF set the result is -128.
        result = ((byte) (result | ((byte) (bitF ? 128 : 0))));
        return result;
    }
    
    @Override
    public final boolean createBody()
    {
        return flagX;
    }
    
    @Override
    public final boolean hasFrame()
    {
        return bitG;
    }
    
    @Override
    public final RecordNode newInstance()
    {
        return new FormatFlags2();
    }
    
    @Override
    public final void attach(RecordNode other)
    {
        super.attach(other);
        // Flags are copied only from another FormatFlags2; other record types get only the
        // parent's attach.
        if (other instanceof FormatFlags2)
        {
            FormatFlags2 src = (FormatFlags2) other;
            bitA = src.bitA;
            bitB = src.bitB;
            bitC = src.bitC;
            bitD = src.bitD;
            bitE = src.bitE;
            bitF = src.bitF;
            flagX = src.flagX;
            bitG = src.bitG;
        }
    }
    
    @Override
    public final boolean canAttach(RecordNode other)
    {
        boolean result2 = super.canAttach(other);
        // other is cast without a type check, so it must be a FormatFlags2 here; the parent's
        // result is combined with equality of all eight flags.
        FormatFlags2 type = (FormatFlags2) other;
        return result2 && bitA == type.bitA && bitB == type.bitB && bitC == type.bitC && bitD == type.bitD && bitE == type.bitE && bitF == type.bitF && flagX == type.flagX && bitG == type.bitG;
    }
}
