/*
 * A table record that starts with state _false and releases nothing.
 */
package app.sheet;

public final class TableRecordFalseB extends TableRecord2 {
  public TableRecordFalseB() {
    state = TriState._false;
  }

  @Override
  public final void releaseResources() {}
}
