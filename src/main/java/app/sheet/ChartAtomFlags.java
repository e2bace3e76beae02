/*
 * Reads and checks a chart build atom made of a build code mapped through ChartBuild.fromValue, a
 * flags byte and three reserved bytes. acceptsWith reads these items, and isEligibleWith processes
 * the same items in the same order, using zero for each reserved byte. getMode adds their eight
 * bytes to the base size.
 */
package app.sheet;

final class ChartAtomFlags extends RecordBase
{
    // Record body: build value, flags byte and three reserved zero bytes.
    private ChartBuild build = ChartBuild.TLCB_AsOneObject;
    private byte flags = 0;

    @Override
    public void onRelease() {
    }

    public ChartAtomFlags()
    {
        super((byte)0, (char)0, (char)RecordType2.RT_ChartBuildAtom.value);
        build = ChartBuild.TLCB_AsOneObject;
        flags = 0;
    }

    @Override
    public boolean acceptsWith(ByteArrayStream stream, IdCounter counter)
    {
        boolean ok = true;

        final int code = CurrencySymbols.readChartValue(stream);
        build = ChartBuild.fromValue(code);
        flags = CurrencySymbols.readFlagByte(stream);
        // skip the three reserved bytes
        stream.skipBytes(3);

        return ok;
    }

    @Override
    public int getMode()  {
        int size = super.getMode();
        // Integer.SIZE / Byte.SIZE is 4, and the four single bytes that follow bring the total to
        // 8.
        size += Integer.SIZE / Byte.SIZE;
        size += Byte.SIZE / Byte.SIZE;
        size += Byte.SIZE / Byte.SIZE;
        size += Byte.SIZE / Byte.SIZE;
        size += Byte.SIZE / Byte.SIZE;

        return size;
    }

    @Override
    public boolean isEligibleWith(final BufferStream stream, final IdCounter counter) {

        boolean ok = true;

        ok = ok && CurrencySymbols.matchesValue(stream, build.value);
        ok = ok && CurrencySymbols.matchesByte(stream, flags);
        // The three reserved bytes are checked as zero whatever was read.
        ok = ok && CurrencySymbols.matchesByte(stream, (byte)0);
        ok = ok && CurrencySymbols.matchesByte(stream, (byte)0);
        ok = ok && CurrencySymbols.matchesByte(stream, (byte)0);

        return ok;
    }
}
