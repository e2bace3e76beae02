/*
 * Reads a slide persist record: a persist id, a flags word, a count, a further int and four
 * trailing bytes. It also reserves that further int as an id in the shape table. Writing rebuilds
 * the flags from the two booleans and emits zero for the trailing bytes.
 */
package app.sheet;

final class SlidePersistAtom2 extends RecordBase {
  public SlidePersistAtom2() {
    super((byte) 0, (char) 0, (char) RecordType2.RT_SlidePersistAtom.typeCode);
    persistId = 0;
    hasDataFlag = false;
    hasNotesFlag = false;
    cacheCount = 0;
    reserved = 0;
  }

  @Override
  public final void dealloc() {
  }

  public int persistId = 0;

  public boolean hasDataFlag = false;

  public boolean hasNotesFlag = false;

  public int cacheCount = 0;

  public int reserved = 0;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    // The caller's counter must be a ShapeTable; the cast fails otherwise.
    final ShapeTable table = (ShapeTable) NSLog;

    persistId = CurrencySymbols.readInt32(bb);

    final int flags = CurrencySymbols.readInt32(bb);
    // Only bits 2 and 4 are kept, e.g. flags 6 sets both booleans; any other bits are lost on
    // writing.
    hasDataFlag = (flags & 2) != 0;
    hasNotesFlag = (flags & 4) != 0;

    cacheCount = CurrencySymbols.readCount(bb);
    reserved = CurrencySymbols.readInt32(bb);

    // The trailing four bytes are dropped here and written back as a zero int.
    bb.skipBytes(4);

    // Registers the id so the table knows it is taken.
    table.reserveId(reserved);

    return true;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    ok = CurrencySymbols.matchesInt(b, persistId);

    // Rebuilds the word from the booleans, e.g. both true give 2 | 4 = 6.
    int flags = 0;
    flags |= this.hasDataFlag ? 2 : 0;
    flags |= this.hasNotesFlag ? 4 : 0;

    ok = ok && CurrencySymbols.matchesInt(b, flags);

    ok = ok && CurrencySymbols.matchesCount(b, cacheCount);

    ok = ok && CurrencySymbols.matchesInt(b, reserved);

    ok = ok && CurrencySymbols.matchesInt(b, 0);

    return ok;
  }
}
