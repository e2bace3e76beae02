/*
 * Holds one short value. readFrom reads it and then skips 4 bytes. writeTo fills the same 6 bytes
 * with zeros after the value, so whatever the skipped bytes held is not kept. readFrom always
 * reports success.
 */
package app.sheet;

import app.sheet.ByteArrayStream;
import app.sheet.BufferStream;
import app.sheet.CurrencySymbols;
import app.sheet.RefCountedObject;

final class ShortRecord extends RefCountedObject {
  public int value = 0;

  public ShortRecord() {
    value = 0;
  }

  @Override
  public final void dispose() {
  }

  public final boolean readFrom(ByteArrayStream stream) {
    final boolean result = true;
    value = CurrencySymbols.readShort(stream);
    stream.skipBytes(4);
    return result;
  }

  public final boolean writeTo(BufferStream out) {
    // Writes the value followed by two zero shorts.
    boolean result = CurrencySymbols.writeShort(out, value);
    result = result && CurrencySymbols.writeShort(out, 0);
    result = result && CurrencySymbols.writeShort(out, 0);
    return result;
  }
}
