/*
 * A table record that starts with state _true and releases nothing.
 */
package app.sheet;

public final class TableRecordTrueB extends TableRecord2 {
  public TableRecordTrueB() {
    state = TriState._true;
  }

  @Override
  public final void releaseResources() {}
}
