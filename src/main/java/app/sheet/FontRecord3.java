/*
 * Plain record of public fields: an 8-byte data array, a Guid, six chars, ten ints and a 109-entry
 * int table. The constructor creates the Guid and zeroes the arrays and scalars. dispose releases
 * the Guid and drops both arrays, so no field besides the chars and ints is usable afterwards.
 */
package app.sheet;

/**
 * Font record
 */
final class FontRecord3 extends RefCountedObject {
    public byte[] data = null;
    public Guid buffer = null;
    public char charA = '\0';
    public char charB = '\0';
    public char charC = '\0';
    public char charD = '\0';
    public char charE = '\0';
    public char charF = '\0';
    public int sizeA = 0;
    public int sizeB = 0;
    public int sizeC = 0;
    public int sizeD = 0;
    public int sizeE = 0;
    public int sizeF = 0;
    public int sizeG = 0;
    public int sizeH = 0;
    public int sizeI = 0;
    public int sizeJ = 0;
    public int[] table = null;

    public FontRecord3() {
        buffer = new Guid();
        data = new byte[8];
        ArrayUtil.clearBytes(data, 0, 8);
        charA = '\0';
        charB = '\0';
        charC = '\0';
        charD = '\0';
        charE = '\0';
        charF = '\0';
        sizeA = 0;
        sizeB = 0;
        sizeC = 0;
        sizeD = 0;
        sizeE = 0;
        sizeF = 0;
        sizeG = 0;
        sizeH = 0;
        sizeI = 0;
        sizeJ = 0;
        // The table always has exactly 109 entries.
        table = new int[109];
        ArrayUtil.clearInts(table, 109);
    }

    @Override
    public final void dispose() {
        // Delete pointers
        data = null;
        // The Guid is reference counted, so it is released rather than just dropped, and then
        // nulled so a second dispose does nothing.
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
        table = null;
    }
}
