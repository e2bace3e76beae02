/*
 * Keeps no state: the constructor ignores its arguments and dispose does nothing.
 */
package app.sheet;

public final class RecordStub extends RefCountedObject {
  public RecordStub(int xfIndex, ExtendedDataRecord record) {}

  @Override
  public final void dispose() {}
}
