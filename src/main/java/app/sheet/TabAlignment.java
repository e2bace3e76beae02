package app.sheet;

/**
 * Integer tab alignment codes 1 to 4, also listed in a private array.
 */
public final class TabAlignment {
  public static final int LEFT = 1;
  public static final int RIGHT = 2;
  public static final int CENTER = 3;
  public static final int JUSTIFY = 4;
  private static final int[] VALUES = new int[] {
      LEFT,
      RIGHT,
      CENTER,
      JUSTIFY
  };
}
