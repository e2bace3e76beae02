/*
 * Holds eleven booleans stored as the low eleven bits of one 32-bit integer. acceptsWith unpacks
 * bit n into flagN and isEligibleWith packs them back the same way, so a flag's bit position must
 * match in both methods.
 */
package app.sheet;

final class PresentationFlagsAtom extends RecordBase
{
    private boolean flag0;
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;
    private boolean flag6;
    private boolean flag7;
    private boolean flag8;
    private boolean flag9;
    private boolean flag10;

    public PresentationFlagsAtom() {
        // The record type passed to the base is fixed, and every field starts false until
        // acceptsWith runs.
        super((byte) 0, '\0', (char) RecordType2.RT_PresentationAdvisorFlags9Atom.value);
        flag0 = false;
        flag1 = false;
        flag2 = false;
        flag3 = false;
        flag4 = false;
        flag5 = false;
        flag6 = false;
        flag7 = false;
        flag8 = false;
        flag9 = false;
        flag10 = false;
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream in, IdCounter externalContext)
    {
        // Bits 11 to 31 are ignored, so they come back as zero on write; e.g. 0x0805 sets flag0
        // and flag2, and the 0x0800 bit is lost.
        int flags = CurrencySymbols.readInt32(in);
        flag0 = (flags & 0x0001) != 0;
        flag1 = (flags & 0x0002) != 0;
        flag2 = (flags & 0x0004) != 0;
        flag3 = (flags & 0x0008) != 0;
        flag4 = (flags & 0x0010) != 0;
        flag5 = (flags & 0x0020) != 0;
        flag6 = (flags & 0x0040) != 0;
        flag7 = (flags & 0x0080) != 0;
        flag8 = (flags & 0x0100) != 0;
        flag9 = (flags & 0x0200) != 0;
        flag10 = (flags & 0x0400) != 0;
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter externalContext)
    {
        // Starts from zero so only the eleven flag bits can be set; with all flags false it writes
        // 0.
        int flags = 0;
        flags |= (flag0 ? 0x0001 : 0);
        flags |= (flag1 ? 0x0002 : 0);
        flags |= (flag2 ? 0x0004 : 0);
        flags |= (flag3 ? 0x0008 : 0);
        flags |= (flag4 ? 0x0010 : 0);
        flags |= (flag5 ? 0x0020 : 0);
        flags |= (flag6 ? 0x0040 : 0);
        flags |= (flag7 ? 0x0080 : 0);
        flags |= (flag8 ? 0x0100 : 0);
        flags |= (flag9 ? 0x0200 : 0);
        flags |= (flag10 ? 0x0400 : 0);
        boolean good = true;
        good = good && CurrencySymbols.writeInt32(out, flags);
        return good;
    }
}
