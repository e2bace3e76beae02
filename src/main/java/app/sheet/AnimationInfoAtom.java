/*
 * Reads and writes an animation info record with a fixed layout. The layout is a header, a 32-bit
 * flags word holding eight 2-bit fields in bits 8 to 23, then duration, order, level, a reserved
 * char, six one-byte build and effect fields and a two-byte pad. acceptsWith decodes the stream
 * into the fields in that order, isEligibleWith encodes them in the same order, and getMode adds
 * the body size to the base size. The three methods must change together when the layout changes.
 */
package app.sheet;

final class AnimationInfoAtom extends RecordBase
{
    private FourByteAtom header = null;
    /**
     * Each flagsByte field holds one 2-bit value in the range 0 to 3 taken from the flags word.
     * The writer masks each with 0x03, so any higher bits set here are dropped on output.
     */
    private byte flagsByte1 = 0;
    private byte flagsByte2 = 0;
    private byte flagsByte3 = 0;
    private byte flagsByte4 = 0;
    private byte flagsByte5 = 0;
    private byte flagsByte6 = 0;
    private byte flagsByte7 = 0;
    private byte flagsByte8 = 0;
    private int duration = 0;
    private int order = 0;
    private short level = 0;
    private char unused = 0;
    private BuildType buildType = BuildType.BT_FollowMaster;
    private byte buildLevel = 0;
    private byte buildSpeed = 0;
    private AfterEffect afterEffect = AfterEffect.AI_NoAfterEffect;
    private TextBuildType textBuildType = TextBuildType.TXB_BuildByNone;
    private OverlayType overlayType = OverlayType.OV_Primary;

    public AnimationInfoAtom()
    {
        super((byte) 1, (char) 0, (char) RecordType2.RT_AnimationInfoAtom.typeCode);
        this.header = new FourByteAtom();
        this.flagsByte1 = 0;
        this.flagsByte2 = 0;
        this.flagsByte3 = 0;
        this.flagsByte4 = 0;
        this.flagsByte5 = 0;
        this.flagsByte6 = 0;
        this.flagsByte7 = 0;
        this.flagsByte8 = 0;
        this.duration = 0;
        this.order = 0;
        this.level = 0;
        this.unused = 0;
        this.buildType = BuildType.BT_FollowMaster;
        this.buildLevel = 0;
        this.buildSpeed = 0;
        this.afterEffect = AfterEffect.AI_NoAfterEffect;
        this.textBuildType = TextBuildType.TXB_BuildByNone;
        this.overlayType = OverlayType.OV_Primary;
    }

    @Override
    public final void dispose()
    {
        if (this.header != null)
        {
            this.header.release();
            this.header = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream pin, IdCounter pCounter)
    {
        // Nothing below changes b, so a read always reports success.
        boolean b = true;

        this.header.read(pin);

        // 每个标记占 2 位，从第 8 位起
        int nFlags = CurrencySymbols.readStreamInt(pin);
        // Each mask selects two bits and the shift moves them down to 0 to 3. For example, nFlags
        // = 0x00000700 gives flagsByte1 = (0x300 >>> 8) = 3 and flagsByte2 = (0x400 >>> 10) = 1.
        // Bits 0 to 7 and 24 to 31 are discarded.
        this.flagsByte1 = (byte) ((nFlags & 0x00000300) >>> 8);
        this.flagsByte2 = (byte) ((nFlags & 0x00000C00) >>> 10);
        this.flagsByte3 = (byte) ((nFlags & 0x00003000) >>> 12);
        this.flagsByte4 = (byte) ((nFlags & 0x0000C000) >>> 14);
        this.flagsByte5 = (byte) ((nFlags & 0x00030000) >>> 16);
        this.flagsByte6 = (byte) ((nFlags & 0x000C0000) >>> 18);
        this.flagsByte7 = (byte) ((nFlags & 0x00300000) >>> 20);
        this.flagsByte8 = (byte) ((nFlags & 0x00C00000) >>> 22);

        this.duration = CurrencySymbols.readStreamInt(pin);
        this.order = CurrencySymbols.readStreamUnsignedInt(pin);
        this.level = CurrencySymbols.readStreamShort(pin);
        this.unused = CurrencySymbols.readStreamChar(pin);

        // The & 0xff turns the signed byte into 0 to 255 before the enum lookup, so a stored byte
        // of -1 is looked up as 255.
        this.buildType = BuildType.fromValue(CurrencySymbols.readStreamByte(pin) & 0xff);
        this.buildLevel = CurrencySymbols.readStreamByte(pin);
        this.buildSpeed = CurrencySymbols.readStreamByte(pin);
        this.afterEffect = AfterEffect.fromValue(CurrencySymbols.readStreamByte(pin) & 0xff);
        this.textBuildType = TextBuildType.fromValue(CurrencySymbols.readStreamByte(pin) & 0xff);
        this.overlayType = OverlayType.fromValue(CurrencySymbols.readStreamByte(pin) & 0xff);

        // These two trailing bytes are read and thrown away so the stream ends up past the record;
        // the writer puts a zero char in this place.
        CurrencySymbols.readStreamChar(pin);

        return b;
    }

    @Override
    public final int getMode()
    {
        // Starts from the base record size. Each addition below matches one write in
        // isEligibleWith in stream order, for a total of 28 bytes on top of the base.
        int nMode = super.getMode();

        nMode += 4;
        nMode += 4;
        nMode += 4;
        nMode += 4;
        nMode += 2;
        nMode += 2;
        nMode += 1;
        nMode += 1;
        nMode += 1;
        nMode += 1;
        nMode += 1;
        nMode += 1;
        nMode += 2;

        return nMode;
    }

    @Override
    public final boolean isEligibleWith(BufferStream pout, IdCounter pCounter)
    {
        // Each later write runs only if every earlier write succeeded, so the first failure stops
        // output and is what gets returned.
        boolean b = this.header.write(pout);

        if (b)
        {
            // This is the inverse of the unpacking in acceptsWith. For example, flagsByte1 = 3 and
            // flagsByte2 = 1 rebuild 0x00000700.
            int nFlags = ((this.flagsByte1 & 0x03) << 8) |
                    ((this.flagsByte2 & 0x03) << 10) |
                    ((this.flagsByte3 & 0x03) << 12) |
                    ((this.flagsByte4 & 0x03) << 14) |
                    ((this.flagsByte5 & 0x03) << 16) |
                    ((this.flagsByte6 & 0x03) << 18) |
                    ((this.flagsByte7 & 0x03) << 20) |
                    ((this.flagsByte8 & 0x03) << 22);
            b = CurrencySymbols.checkFlags(pout, nFlags);
        } // End of if ...

        if (b)
        {
            // The duration is written through the same int writer used for the flags word.
            b = CurrencySymbols.checkFlags(pout, this.duration);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkOrder(pout, this.order);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkLevel(pout, this.level);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkChar(pout, this.unused);
        } // End of if ...

        if (b)
        {
            // The cast keeps only the low 8 bits of the enum value. Values above 127 become
            // negative bytes, which the reader's & 0xff maps back.
            b = CurrencySymbols.checkByte(pout, (byte) this.buildType.value);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkByte(pout, this.buildLevel);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkByte(pout, this.buildSpeed);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkByte(pout, (byte) this.afterEffect.value);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkByte(pout, (byte) this.textBuildType.value);
        } // End of if ...

        if (b)
        {
            b = CurrencySymbols.checkByte(pout, (byte) this.overlayType.value);
        } // End of if ...

        if (b)
        {
            // The pad is always written as zero, whatever was read into that position.
            b = CurrencySymbols.checkChar(pout, (char) 0);
        } // End of if ...

        return b;
    }
}
