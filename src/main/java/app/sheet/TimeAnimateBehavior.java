/*
 * Holds one animate-behavior atom made of a target id, a word of six flag bits and a value type,
 * read from and written to a byte stream in that fixed order. acceptsWith and isEligibleWith
 * mirror each other field for field, and getMode reports the matching size.
 */
package app.sheet;

final class TimeAnimateBehavior extends RecordBase {
  private int targetId = 0;
  private boolean accumulate = false;
  private boolean additive = false;
  private boolean autoReverse = false;
  private boolean bounce = false;
  private boolean fill = false;
  private boolean cumulative = false;
  private TimeAnimateValueType type = TimeAnimateValueType.TL_TABVT_Number;

  // constructor
  public TimeAnimateBehavior() {
    super((byte)0, (char)0, (char)RecordType2.RT_TimeAnimateBehavior.code);
    targetId = 0;
    accumulate = false;
    additive = false;
    autoReverse = false;
    bounce = false;
    fill = false;
    cumulative = false;
    type = TimeAnimateValueType.TL_TABVT_Number;
  }

  @Override
  public final void m() {
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    int readval = CurrencySymbols.readInt(stream);
    targetId = readval;

    readval = CurrencySymbols.readInt(stream);
    // Only the low byte carries flags, with bits 0x01 through 0x20 mapping in turn to accumulate,
    // additive, autoReverse, bounce, fill and cumulative, so a word of 0x05 sets accumulate and
    // autoReverse.
    byte lowBits = (byte)readval;
    boolean bit = (readval & 0x01) != 0;
    accumulate = bit;
    bit = (lowBits & 0x02) != 0;
    additive = bit;
    bit = (lowBits & 0x04) != 0;
    autoReverse = bit;
    bit = (lowBits & 0x08) != 0;
    bounce = bit;
    bit = (lowBits & 0x10) != 0;
    fill = bit;
    bit = (lowBits & 0x20) != 0;
    cumulative = bit;

    readval = CurrencySymbols.readUInt(stream);
    type = TimeAnimateValueType.fromValue(readval);

    return true;
  }

  @Override
  public final int getMode() {
    // Three 4-byte fields follow the base size: the target id, the flags word and the value type.
    return super.getMode() + 4 + 4 + 4;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean result_flag = CurrencySymbols.writeInt(w, targetId);

    // Rebuilds the flags word from the same bit positions acceptsWith tests, so bits above 0x20
    // that were read are written back as zero.
    result_flag = result_flag && CurrencySymbols.writeInt(w, (accumulate ? 1 : 0) | (additive ? 2 : 0) | (autoReverse ? 4 : 0) | (bounce ? 8 : 0) | (fill ? 0x10 : 0) | (cumulative ? 0x20 : 0));

    return result_flag && CurrencySymbols.writeUInt(w, type.value);
  }
}
