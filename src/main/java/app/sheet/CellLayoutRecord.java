/*
 * Stores one cell-layout record: a packed word of alignment bits and five flags, a char marker, a
 * start and end row, and a row count. readFrom unpacks the fields in stream order, and writeTo
 * packs them back in the same order. Every call returns a success flag.
 */
package app.sheet;

final class CellLayoutRecord extends RefCountedObject {
  private byte horizontal = 0;
  private byte vertical = 0;
  private byte wrapMode = 0;

  private boolean locked = false;

  private boolean hiddenFlag = false;

  private boolean printable = false;

  private boolean shaded = false;

  private boolean bordered = false;

  private char marker = '\0';

  private int startRow = 0;

  private int endRow = 0;

  private int rowCount = 0;

  public CellLayoutRecord() {
    super();
    this.horizontal = 0;
    this.vertical = 0;
    this.wrapMode = 0;
    this.locked = false;
    this.hiddenFlag = false;
    this.printable = false;
    this.shaded = false;
    this.bordered = false;
    this.marker = '\0';
    this.startRow = 0;
    this.endRow = 0;
    this.rowCount = 0;
  }

  @Override
  public final void dispose() {}

  public final boolean readFrom(ByteArrayStream source) {
    // Bits 0–1 hold horizontal, 2–3 vertical, 4–6 wrap mode and 8–12 the five flags, and bit 7 is
    // ignored. For 277 (256+16+4+1) this gives horizontal 1, vertical 1, wrap mode 1 and locked
    // set.
    int packed1 = CurrencySymbols.readWord(source);
    horizontal = (byte) (packed1 & 3);
    vertical = (byte) ((packed1 & 12) >>> 2);
    wrapMode = (byte) ((packed1 & 112) >>> 4);
    locked = ((packed1 & 256) != 0);
    hiddenFlag = ((packed1 & 512) != 0);
    printable = ((packed1 & 1024) != 0);
    shaded = ((packed1 & 2048) != 0);
    bordered = ((packed1 & 4096) != 0);
    marker = CurrencySymbols.readChar16(source);
    startRow = CurrencySymbols.readWord(source);
    endRow = CurrencySymbols.readWord(source);
    // Four words that are not kept; writeTo emits fixed values in their place.
    CurrencySymbols.readWord(source);
    CurrencySymbols.readWord(source);
    CurrencySymbols.readWord(source);
    CurrencySymbols.readWord(source);
    rowCount = CurrencySymbols.readWord(source);
    return true;
  }

  public final boolean writeTo(BufferStream output) {
    boolean success = false;
    // Each field is masked to its width before shifting, so an out-of-range value cannot spill
    // into a neighbouring bit. Writing back the fields read from 277 produces 277 again.
    int packed1 = (horizontal & 3) | (vertical & 3) << 2 | (wrapMode & 7) << 4 | (locked ? 256 : 0) | (hiddenFlag ? 512 : 0) | (printable ? 1024 : 0) | (shaded ? 2048 : 0) | (bordered ? 4096 : 0);
    success = CurrencySymbols.writeIntField(output, packed1);
    success = success && CurrencySymbols.writeChar16Field(output, marker);
    success = success && CurrencySymbols.writeIntField(output, startRow);
    success = success && CurrencySymbols.writeIntField(output, endRow);
    // Fixed values stand in for the four words readFrom skipped, so the record keeps the same
    // number of fields. Each write runs only while all earlier writes have succeeded.
    success = success && CurrencySymbols.writeIntField(output, 120);
    success = success && CurrencySymbols.writeIntField(output, 120);
    success = success && CurrencySymbols.writeIntField(output, 0);
    success = success && CurrencySymbols.writeIntField(output, 0);
    success = success && CurrencySymbols.writeIntField(output, rowCount);
    return success;
  }
}
