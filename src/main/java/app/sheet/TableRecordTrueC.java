/*
 * Sets state to _true on construction; reading and sizing defer wholly to the base class.
 */
package app.sheet;

public final class TableRecordTrueC extends TableRecord2 {
  public TableRecordTrueC() {
    state = TriState._true;
  }

  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    return super.read(r);
  }

  @Override
  public final int size4() {
    return super.size4();
  }
}
