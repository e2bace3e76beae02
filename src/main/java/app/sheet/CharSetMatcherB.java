/*
 * An optional record whose size, read and match all delegate to one RangeRecord3, whose code field
 * the constructor sets directly; after dispose the record is gone, so none of these may be called.
 */
package app.sheet;

final class CharSetMatcherB extends OptionalRecord
{
    private RangeRecord3 charSet;
    
    public CharSetMatcherB() {
        this.charSet = new RangeRecord3();
        this.charSet.code = '\u0875';
    }
    
    @Override
    public final void dispose() {
        this.charSet = null;
    }
    
    @Override
    public final int size25() {
        return this.charSet.dataLength();
    }
    
    @Override
    public final boolean read(final BinaryReader binaryReader) {
        return this.charSet.readFrom(binaryReader);
    }
    
    @Override
    public final boolean matches(final AlignedReader alignedReader) {
        return this.charSet.checkMatch(alignedReader);
    }
}
