/*
 * Wraps a BitFlags object as a list entry and hands reading and writing to its readFlags and
 * writeFlags. dispose releases the delegate once and clears the field, so read and validate must
 * not follow dispose.
 */
package app.sheet;

import app.sheet.ByteArrayStream;
import app.sheet.BufferStream;
import app.sheet.BitFlags;
import app.sheet.ListEntry;

final class DelegatingRecord extends ListEntry {
  private BitFlags delegate = null;

  public DelegatingRecord() {
    delegate = new BitFlags();
  }

  @Override
  public final void dispose() {

    if (delegate != null) {
      delegate.release();
      delegate = null;
    }
  }

  @Override
  public final boolean read(ByteArrayStream stream) {
    // Any outcome of readFlags is ignored, so read always reports success.
    delegate.readFlags(stream);
    return true;
  }

  @Override
  public final boolean validate(BufferStream out) {
    boolean result = false;
    result = delegate.writeFlags(out);
    return result;
  }
}
