/*
 * Reads a table record from a byte stream and writes one out. The flag read after the first 8
 * bytes, or the forceLong argument, decides whether the embedded data is a LongRecord or a
 * ShortRecord. readFrom skips fixed gaps around the flag, the embedded record and the count.
 * validate writes only the embedded record, the flag as a char, and the count between two zero
 * ints. validate needs record to be set, as readFrom does.
 */
package app.sheet;

import app.sheet.ByteArrayStream;
import app.sheet.BufferStream;
import app.sheet.CurrencySymbols;
import app.sheet.ListEntry;
import app.sheet.RefCountedObject;

public final class TableRecord extends ListEntry {
  public RefCountedObject record = null;
  public boolean flagSet = false;
  public int count = 0;

  public TableRecord() {
    record = null;
    flagSet = false;
    count = 0;
  }

  @Override
  public final void dispose() {

    if (record != null) {
      record.release();
      record = null;
    }
  }

  public final boolean readFrom(ByteArrayStream stream, boolean forceLong) {
    final boolean result = true;
    stream.skipBytes(8);
    final char flag = CurrencySymbols.readChar(stream);
    flagSet = (flag != 0);
    stream.skipBytes(10);

    // forceLong picks the long form even when the flag is clear.
    if (flagSet || forceLong) {
      record = new LongRecord();
      ((LongRecord)record).readFrom(stream);
    }
    else {
      record = new ShortRecord();
      ((ShortRecord)record).readFrom(stream);
    }

    stream.skipBytes(2);
    stream.skipBytes(4);
    // The count comes after skipping 6 bytes past the embedded record, and 4 more bytes are
    // skipped after it.
    final int value = CurrencySymbols.readInt(stream);
    count = value;
    stream.skipBytes(4);
    return result;
  }

  @Override
  public final boolean validate(BufferStream out) {
    boolean result = false;

    if (record instanceof LongRecord) {
      result = ((LongRecord)record).writeTo(out);
    }
    else {
      result = ((ShortRecord)record).writeTo(out);
    }

    final char flag = (char)(flagSet ? 1 : 0);
    result = result && CurrencySymbols.writeChar(out, flag);
    result = result && CurrencySymbols.writeInt(out, 0);
    result = result && CurrencySymbols.writeInt(out, count);
    result = result && CurrencySymbols.writeInt(out, 0);
    return result;
  }
}
