/*
 * Sets state to _false at construction and otherwise keeps the base behaviour.
 */
package app.sheet;

public final class TableRecordFalseC extends TableRecord2 {
  public TableRecordFalseC() {
    state = TriState._false;
  }

  @Override
  public final void releaseResources() {}
}
