/*
 * Container record holding one AnimationInfoAtom and, optionally, a Sound record that follows it.
 * On read the atom parses itself first. The next record header is then read as a lookahead: if it
 * is a Sound record, a Sound is built with that header and read. The stream is then moved back
 * over the last header read. Size and write both cover the atom and then the sound when one is
 * present.
 */
package app.sheet;

final class AnimationInfoContainer extends RecordBase
{
    private AnimationInfoAtom animationInfoAtom = null;
    private Sound soundContainer = null;

    public AnimationInfoContainer()
    {
        super((byte) 15, (char) 0, (char) RecordType2.RT_AnimationInfo.typeCode);
        this.animationInfoAtom = new AnimationInfoAtom();
        this.soundContainer = null;
    }

    @Override
    public final void dispose()
    {
        if (this.animationInfoAtom != null)
        {
            this.animationInfoAtom.release();
            this.animationInfoAtom = null;
        }

        if (this.soundContainer != null)
        {
            this.soundContainer.release();
            this.soundContainer = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream pin, IdCounter pCounter)
    {
        boolean b;
        // pCounter must be a ShapeTable; any other IdCounter type makes this cast throw
        // ClassCastException.
        ShapeTable pArray = (ShapeTable) pCounter;

        b = this.animationInfoAtom.canApply(pin, pArray);

        RecordHeader2 copyheader = new RecordHeader2();

        if (b)
        {
            // The lookahead header is read only after the atom succeeds.
            copyheader.readFrom(pin); // read header (8)
        } // End of if ...

        // 2 Sound
        if (copyheader.recordType == (char) RecordType2.RT_Sound.typeCode)
        {
            this.soundContainer = new Sound();
            this.soundContainer.setHeader(copyheader);

            // After a successful Sound read, another header is read as the lookahead. On success
            // paths, this leaves exactly one header read past this container's content.
            if ((b = (b && this.soundContainer.acceptsWith(pin, pArray))))
            {
                copyheader.readFrom(pin); // read header (8)
            }
        } // End of if ...

        // 退回 8 字节
        pin.alignTo(8);

        copyheader.release();

        return b;
    }

    @Override
    public final int getMode()
    {
        int nMode = super.getMode();

        nMode += this.animationInfoAtom.getMode();

        if (this.soundContainer != null)
        {
            nMode += this.soundContainer.getMode();
        } // End of if ...

        return nMode;
    }

    @Override
    public final boolean isEligibleWith(BufferStream pout, IdCounter pCounter)
    {
        boolean b;

        b = this.animationInfoAtom.rejectsWith(pout, pCounter);

        if (this.soundContainer != null)
        {
            // The short-circuit && skips writing the sound once the atom write has failed.
            b = b && this.soundContainer.rejectsWith(pout, pCounter);
        } // End of if ...

        return b;
    }
}
