/*
 * Numeric codes for absolute, relative and mixed reference modes, valued 1 to 3 and also gathered
 * in a private array.
 */
package app.sheet;

public final class ReferenceModeCodes {

    public static final int /*iModeValue*/ MODE_ABSOLUTE = 1, MODE_RELATIVE = 2, MODE_MIXED = 3;
    private static final int[] modeValues = new int[] {MODE_ABSOLUTE, MODE_RELATIVE, MODE_MIXED};
}
