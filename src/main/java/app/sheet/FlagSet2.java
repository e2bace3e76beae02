package app.sheet;

import app.sheet.RefCountedObject;

/**
 * Eleven flags packed into bits 0 to 10 of a char, where bitN maps to 1 << N.
 */
public final class FlagSet2 extends RefCountedObject {
  private boolean bit0 = false;
  private boolean bit1 = false;
  private boolean bit2 = false;
  private boolean bit3 = false;
  private boolean bit4 = false;
  public boolean bit5 = false;
  public boolean bit6 = false;
  public boolean bit7 = false;
  public boolean bit8 = false;
  private boolean bit9 = false;
  private boolean bit10 = false;

  public FlagSet2() {
    bit0 = false;
    bit1 = false;
    bit2 = false;
    bit3 = false;
    bit4 = false;
    bit5 = false;
    bit6 = false;
    bit7 = false;
    bit8 = false;
    bit9 = false;
    bit10 = false;
  }

  public final char toBits() {
    // For example, bit0 and bit3 set give 1 | 8 = 9.
    final int bits = (int)(bit0 ? 1 : 0) |
        (int)(bit1 ? 2 : 0) |
        (int)(bit2 ? 4 : 0) |
        (int)(bit3 ? 8 : 0) |
        (int)(bit4 ? 16 : 0) |
        (int)(bit5 ? 32 : 0) |
        (int)(bit6 ? 64 : 0) |
        (int)(bit7 ? 128 : 0) |
        (int)(bit8 ? 256 : 0) |
        (int)(bit9 ? 512 : 0) |
        (int)(bit10 ? 1024 : 0);
    return (char)bits;
  }

  /**
   * Bits 11 to 15 are ignored, so they are lost on a round trip.
   */
  public final void fromBits(char bits) {
    bit0 = (bits & (int)(1)) != 0;
    bit1 = (bits & (int)(2)) != 0;
    bit2 = (bits & (int)(4)) != 0;
    bit3 = (bits & (int)(8)) != 0;
    bit4 = (bits & (int)(16)) != 0;
    bit5 = (bits & (int)(32)) != 0;
    bit6 = (bits & (int)(64)) != 0;
    bit7 = (bits & (int)(128)) != 0;
    bit8 = (bits & (int)(256)) != 0;
    bit9 = (bits & (int)(512)) != 0;
    bit10 = (bits & (int)(1024)) != 0;
  }
}
