/*
 * Parses a text integer and scales it to inches, e.g. 1828800 gives 2.0.
 */
package app.sheet;

final class EmuUnits extends ChartPartConverter {
   // 914400 EMUs per inch
   public static double toInches(TextBuffer3 text) {
      int emus = text.toInt();
      return (double)emus / 9.144E5D;
   }
}
