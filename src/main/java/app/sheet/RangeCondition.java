/*
 * Holds two int bounds, min and max, read in that order with readInt; readFrom always reports
 * success. matches writes them back and returns whether every write succeeded, stopping at the
 * first failure. dataLength reports the fixed size of that output.
 */
package app.sheet;

import app.sheet.AlignedReader;

final class RangeCondition extends RecordNode {
  private int min = 0;
  private int max = 0;

  public RangeCondition() {
  }

  public final boolean readFrom(BinaryReader stream) {
    final boolean result = true;
    final int first = CurrencySymbols.readInt(stream);
    min = first;
    final int second = CurrencySymbols.readInt(stream);
    max = second;
    return result;
  }

  @Override
  public final int dataLength() {
    return 8;
  }

  /**
   * Each bound is written as two 16-bit chars, low half first, giving the 8 bytes reported by dataLength.
   */
  public final boolean matches(AlignedReader chk) {
    boolean result = false;
    result = CurrencySymbols.writeChar(chk, (char)min);
    result = result && CurrencySymbols.writeChar(chk, (char)(min >>> 16));
    result = result && CurrencySymbols.writeChar(chk, (char)max);
    result = result && CurrencySymbols.writeChar(chk, (char)(max >>> 16));
    return result;
  }
}
