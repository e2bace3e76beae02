/*
 * Gathers the integer constants one to three into a private table.
 */
package app.sheet;

public final class ConstantsA {
    public static final int ONE = 1, TWO = 2, THREE = 3;

    private static final int[] VALUES = {ONE, TWO, THREE};
}
