/*
 * Holds a behavior atom of four 32-bit words: a flags word with two used bits, then repeat, speed
 * and delay read as signed ints. Reading and writing use the same order, and getMode is the base
 * size plus 16 bytes.
 */
package app.sheet;

final class TimeBehavior extends RecordBase {
  private boolean reversible = false;
  private boolean accumulative = false;
  private int repeat = 0;
  private int speed = 0;
  private int delay = 0;

  // constructor
  public TimeBehavior() {
    super((byte)0, (char)0, (char)RecordType2.RT_TimeBehavior.code);
    reversible = false;
    accumulative = false;
    repeat = 0;
    speed = 0;
    delay = 0;
  }

  @Override
  public final void m() {/* nothing */}

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    int readval = CurrencySymbols.readInt(stream);
    // Only bits 0x01 (reversible) and 0x04 (accumulative) are kept; bit 0x02 and all higher bits
    // are dropped, so a word of 0x07 writes back as 0x05.
    byte lowBits = (byte)readval;
    boolean reversibleBit = (lowBits & 0x01) != 0;
    boolean accumulativeBit = (lowBits & 0x04) != 0;
    reversible = reversibleBit;
    accumulative = accumulativeBit;

    readval = CurrencySymbols.readInt(stream);
    repeat = readval;

    readval = CurrencySymbols.readInt(stream);
    speed = readval;

    readval = CurrencySymbols.readInt(stream);
    delay = readval;
    return true;
  }

  @Override
  public final int getMode() {
    int size = super.getMode();
    size += 4;
    size += 4;
    size += 4;

    return size + 4;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean written = CurrencySymbols.writeInt(w, (reversible ? 1 : 0) | (accumulative ? 4 : 0));
    boolean result_flag = written;
    // Each later write runs only if every earlier one succeeded.
    if (written) {
      written = CurrencySymbols.writeInt(w, repeat);
      result_flag = written;
    }
    if (result_flag) {
      written = CurrencySymbols.writeInt(w, speed);
      result_flag = written;
    }
    if (result_flag) {
      written = CurrencySymbols.writeInt(w, delay);
      result_flag = written;
    }

    return result_flag;
  }

}
