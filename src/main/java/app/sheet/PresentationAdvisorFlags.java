/*
 * Record body made of three single flag bytes followed by a two-byte layout code mapped through
 * ShapeGeometry2. acceptsWith reads these five bytes and isEligibleWith writes them back in the
 * same order, so the two methods must change together.
 */
package app.sheet;

final class PresentationAdvisorFlags extends RecordBase
{
    private byte flagA, flagB, flagC;
    private ShapeGeometry2 layoutFlags;

    public PresentationAdvisorFlags() {
        super((byte) 0, '\0', (char) RecordType2.RT_PhotoAlbumInfo10Atom.value);
        flagA = 0;
        flagB = 0;
        flagC = 0;
        // Default used when the record is built rather than read.
        layoutFlags = ShapeGeometry2.PA_Rectangle;
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream in, IdCounter externalContext)
    {
        flagA = CurrencySymbols.readByte(in);
        flagB = CurrencySymbols.readByte(in);
        flagC = CurrencySymbols.readByte(in);
        layoutFlags = ShapeGeometry2.fromValue(CurrencySymbols.readShort(in));
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter externalContext)
    {
        boolean good = true;
        good = good && CurrencySymbols.writeByte(out, flagA);
        good = good && CurrencySymbols.writeByte(out, flagB);
        good = good && CurrencySymbols.writeByte(out, flagC);
        // Written as the enum's value cast to short, the inverse of the fromValue lookup on read.
        good = good && CurrencySymbols.writeShort(out, (short) layoutFlags.value);
        return good;
    }
}
