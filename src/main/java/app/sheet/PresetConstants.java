/*
 * Declares the integer constants 1, 2 and 3, plus a private array holding them in that order.
 */
package app.sheet;

// Integer constants 1 to 3
public final class PresetConstants
{
    public static final int first 	= 1;
    public static final int second 	= 2;
    public static final int third 	= 3;

    private static final int[] values = {first, second, third};
}
