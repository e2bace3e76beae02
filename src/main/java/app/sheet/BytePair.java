/*
 * Holds two bytes as a list entry that round-trips through a stream. read takes them in order with
 * CurrencySymbols.readByte and always reports success. validate writes them back in the same order
 * and stops after the first failed write.
 */
package app.sheet;

import app.sheet.ByteArrayStream;
import app.sheet.BufferStream;
import app.sheet.CurrencySymbols;
import app.sheet.ListEntry;

final class BytePair extends ListEntry {
  private byte first = 0;
  private byte second = 0;

  public BytePair() {
    first = 0;
    second = 0;
  }

  public BytePair(byte first, byte second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void dispose() {
  }

  @Override
  public final boolean read(ByteArrayStream stream) {
    boolean result = true;
    byte value = CurrencySymbols.readByte(stream);
    first = value;
    value = CurrencySymbols.readByte(stream);
    second = value;
    return result;
  }

  @Override
  public final boolean validate(BufferStream out) {
    boolean result = CurrencySymbols.writeByte(out, first);
    result = result && CurrencySymbols.writeByte(out, second);
    return result;
  }
}
