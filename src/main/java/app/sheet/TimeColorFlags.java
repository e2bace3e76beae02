/*
 * Holds the five flag bits of a color behavior, packed in one 32-bit word at 0x01, 0x02, 0x04,
 * 0x08 and 0x10 for reverse, accumulate, additive, cumulative and fill.
 */
package app.sheet;

final class TimeColorFlags extends RefCountedObject {
  public boolean reverse = false;
  public boolean accumulate = false;
  public boolean additive = false;
  private boolean cumulative = false;
  private boolean fill = false;

  // constructor
  public TimeColorFlags() {
    reverse = false;
    accumulate = false;
    additive = false;
    cumulative = false;
    fill = false;
  }

  @Override
  public final void m() {/* nothing */}

  public final boolean read(ByteArrayStream stream) {
    int readval = CurrencySymbols.readInt(stream);
    // Some bits are tested on the whole word and some on its low byte; all five sit below 0x80, so
    // the results match. Higher bits are dropped, so 0x3F writes back as 0x1F.
    byte lowBits = (byte)readval;
    boolean first = (readval & 0x01) != 0;
    boolean second = (readval & 0x02) != 0;
    reverse = first;
    accumulate = second;

    first = (lowBits & 0x04) != 0;
    second = (readval & 0x08) != 0;
    additive = first;
    cumulative = second;

    first = (lowBits & 0x10) != 0;
    fill = first;
    return true;
  }

  public final boolean write(BufferStream w) {
    return CurrencySymbols.writeInt(w, (reverse ? 1 : 0) | (accumulate ? 2 : 0) | (additive ? 4 : 0) | (cumulative ? 8 : 0) | (fill ? 0x10 : 0));
  }

}
