/*
 * Base record type: its read and write return false and size2 returns 0 unless a subclass
 * overrides them, as ItemListRecord does.
 */
package app.sheet;

class BinaryRecord extends RefCountedObject {
  public BinaryRecord() {
    super();
  }

  @Override
  public void dispose() {}

  public boolean readFrom(ByteArrayStream source) { return false; }

  public boolean writeTo(BufferStream output) { return false; }

  public int size2() { return 0; }
}
