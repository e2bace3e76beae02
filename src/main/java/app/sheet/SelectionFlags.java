package app.sheet;

/**
 * Int constants standing in for a two-value enum.
 */
public final class SelectionFlags
{
    public static final int FIRST;
    public static final int SECOND;

    private static final int[] FLAGS;

    /**
     * Values start at 1, so 0 matches neither flag.
     */
    static
    {
        FIRST = 1;
        SECOND = 2;
        FLAGS = new int[]{FIRST, SECOND};
    }
}
