/*
 * Holds an offset, a length and a byte array, and writes a record of two zero values.
 */
package app.sheet;

final class FlagRecord3  extends RefCountedObject
{
    private int offset = 0;
    private int length = 0;
    private byte[] data = null;

    @Override
    public void onRelease() {
        data = null;
    }

    public FlagRecord3()
    {
        offset = 0;
        length = 0;
        data = null;
    }

    public boolean writeRecord(final AlignedReader stream)
    {
        boolean ok = true;
        // The stored fields are not used here; both values written are zero.
        ok = ok && CurrencySymbols.writeIntSecond(stream, 0);
        ok = ok && CurrencySymbols.writeIntThird(stream, 0);

        return ok;
    }

}
