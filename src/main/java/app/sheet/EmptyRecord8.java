/*
 * Adds nothing to ExtendedCStringRecord. Both read and write delegate to it, and dealloc has
 * nothing of its own to release.
 */
package app.sheet;

final class EmptyRecord8 extends ExtendedCStringRecord {
  public EmptyRecord8() {
    super((byte) 0, (char) 3);
  }

  @Override
  public final void dealloc() {
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream b, IdCounter NSLog) {
    return super.acceptsWith(b, NSLog);
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    return super.isEligibleWith(b, NSLog);
  }
}
