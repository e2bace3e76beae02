/*
 * Pairs an int and a mask with the int's hex text, which is taken once at construction (255 gives
 * ff).
 */
package app.sheet;

final class HexValue
{
    int rawValue;
    String hex;
    int mask;
    
    HexValue(final int r, final int r2) {
        this.rawValue = r;
        this.mask = r2;
        this.hex = Integer.toHexString(r);
    }
}
