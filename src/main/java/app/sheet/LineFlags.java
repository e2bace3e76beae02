/*
 * Defines FIRST, SECOND and THIRD as 1, 2 and 3, plus a private array.
 */
package app.sheet;

public final class LineFlags {
    public static final int FIRST = 1;
    public static final int SECOND;
    public static final int THIRD;
    private static final int[] VALUES;
    
    static {
        SECOND = 1 + 1;
        THIRD = 1 + 2;
        VALUES = new int[] { 1, 1 + 1, 1 + 2 };
    }
}
