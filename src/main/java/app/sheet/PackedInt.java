/*
 * Keeps a 30-bit value and a flag in one int. toPacked masks value to its low 30 bits, sets
 * 0x40000000 for the flag and leaves the top bit clear. With the flag set the stored value is
 * twice the logical one, so setLogicalValue(5) stores 10 and getLogicalValue returns 5.
 */
package app.sheet;

import app.sheet.RefCountedObject;

public final class PackedInt extends RefCountedObject {
  public int value = 0;
  public boolean flag = false;

  public PackedInt() {
    value = 0;
    flag = false;
  }

  public final int toPacked() {
    int packed;
    int flagBit;
    packed = value & 0x3fffffff;
    flagBit = (flag ? 0x40000000 : 0);
    packed |= flagBit;
    return packed;
  }

  public final void fromPacked(int packed) {
    value = packed & 0x3fffffff;
    flag = ((packed & 0x40000000) != 0);
  }

  public final int getLogicalValue() {
    int result = value;

    if (flag) {
      result /= 2;
    }

    return result;
  }

  public final void setLogicalValue(int logical) {
    value = logical;

    if (flag) {
      value <<= 1;
    }
  }
}
