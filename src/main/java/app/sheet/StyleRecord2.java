/*
 * Parses a flags char, a ColorRecord and a trailing char that is skipped, and releases the
 * ColorRecord on release.
 */
package app.sheet;

public final class StyleRecord2 extends RefCountedObject
{
    public char flags;
    public ColorRecord style;

    public StyleRecord2()
    {
        flags = 0;
        style = new ColorRecord();
    }

    @Override
    public final void onRelease()
    {
        if (style != null)
        {
            style.release();
            style = null;
        }
    }

    public final boolean readStyle(BinaryReader reader)
    {
        flags = CurrencySymbols.readCharValue(reader);
        style.read(reader);
        CurrencySymbols.readCharValue(reader);

        // Returns true in every case, whatever the ColorRecord read returns.
        return true;
    }
}
