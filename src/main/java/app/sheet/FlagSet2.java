/*
 * Packs eleven boolean flags into the low 11 bits of a char. toBits gives flag bitN the value 2 to
 * the power N, so bit0 and bit3 set give 9, and fromBits reverses this. Bits 11 to 15 are ignored
 * on read and are zero on write. bit5 to bit8 are public, and the other flags are reached only
 * through these two methods.
 */
package app.sheet;

import app.sheet.RefCountedObject;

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
    final int bits = (bit0 ? 1 : 0) |
        (bit1 ? 2 : 0) |
        (bit2 ? 4 : 0) |
        (bit3 ? 8 : 0) |
        (bit4 ? 16 : 0) |
        (bit5 ? 32 : 0) |
        (bit6 ? 64 : 0) |
        (bit7 ? 128 : 0) |
        (bit8 ? 256 : 0) |
        (bit9 ? 512 : 0) |
        (bit10 ? 1024 : 0);
    return (char)bits;
  }

  public final void fromBits(char bits) {
    bit0 = (bits & (1)) != 0;
    bit1 = (bits & (2)) != 0;
    bit2 = (bits & (4)) != 0;
    bit3 = (bits & (8)) != 0;
    bit4 = (bits & (16)) != 0;
    bit5 = (bits & (32)) != 0;
    bit6 = (bits & (64)) != 0;
    bit7 = (bits & (128)) != 0;
    bit8 = (bits & (256)) != 0;
    bit9 = (bits & (512)) != 0;
    bit10 = (bits & (1024)) != 0;
  }
}
