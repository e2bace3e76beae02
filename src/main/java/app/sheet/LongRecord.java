/*
 * Pairs a value read as a short with one read as an int, in that order. writeTo writes them back
 * with writeShort and isEqualTo and stops at the first failed write. readFrom always reports
 * success.
 */
package app.sheet;

import app.sheet.ByteArrayStream;
import app.sheet.BufferStream;
import app.sheet.CurrencySymbols;
import app.sheet.RefCountedObject;

final class LongRecord extends RefCountedObject {
  public int first = 0;
  public int second = 0;

  public LongRecord() {
    first = 0;
    second = 0;
  }

  @Override
  public final void dispose() {
  }

  public final boolean readFrom(ByteArrayStream stream) {
    boolean result = true;
    first = CurrencySymbols.readShort(stream);
    second = CurrencySymbols.readIntValue(stream);
    return result;
  }

  public final boolean writeTo(BufferStream out) {
    boolean result = CurrencySymbols.writeShort(out, first);
    result = result && CurrencySymbols.isEqualTo(out, second);
    return result;
  }
}
