/*
 * A table record whose state starts as _false; all else is inherited.
 */
package app.sheet;

public final class TableRecordFalseA extends TableRecord2 {
  public TableRecordFalseA() {
    state = TriState._false;
  }

  @Override
  public final void releaseResources() {}
}
