/*
 * Two single-bit flag constants, 1 and 2, that can be OR-ed together.
 */
package app.sheet;

public final class IntFlags {
  public static final int firstFlag = (1 << 0);
    
  public static final int secondFlag = (1 << 1);

  private static final int[] flagTable = { firstFlag, secondFlag };
}
