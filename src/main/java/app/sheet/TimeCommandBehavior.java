/*
 * Holds a command behavior atom: a flags word with enabled (0x01) and repeat (0x02) bits, then an
 * unsigned command type. Reading, sizing and writing follow that two-word order, giving a payload
 * of 8 bytes.
 */
package app.sheet;

final class TimeCommandBehavior extends RecordBase {
  private boolean enabled = false;
  private boolean repeat = false;
  private TimeCommandType commandType = TimeCommandType.TL_TCBT_Event;

  // constructor
  public TimeCommandBehavior() {
    super((byte)0, (char)0, (char)RecordType2.RT_TimeCommandBehavior.code);
    enabled = false;
    repeat = false;
    commandType = TimeCommandType.TL_TCBT_Event;
  }

  @Override
  public final void m() {/* nothing */}

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    int readval = CurrencySymbols.readInt(stream);
    // Bits above 0x02 are dropped, so a flags word of 0x07 writes back as 0x03.
    byte lowBits = (byte)readval;
    boolean enabledBit = (readval & 0x01) != 0;
    boolean repeatBit = (lowBits & 0x02) != 0;
    enabled = enabledBit;
    repeat = repeatBit;

    readval = CurrencySymbols.readUInt(stream);
    // The enum's value field is what isEligibleWith writes back.
    commandType = TimeCommandType.fromValue(readval);
    return true;
  }

  @Override
  public final int getMode() {
    return super.getMode() + 4 + 4;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean written = CurrencySymbols.writeInt(w, (enabled ? 1 : 0) | (repeat ? 2 : 0));
    boolean result_flag = written;
    if (written) {
      written = CurrencySymbols.writeUInt(w, commandType.value);
      result_flag = written;
    }
    return result_flag;
  }

}
