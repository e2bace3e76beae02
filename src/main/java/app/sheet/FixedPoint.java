/*
 * Stores a signed 16.16 fixed-point number as a short whole part and a char fraction in 65536ths.
 * getValue and setValue convert to and from double, and the raw methods pack both halves into one
 * int.
 */
package app.sheet;

public final class FixedPoint extends RefCountedObject {
   private short integerPart = 0;
   private char fractionPart = 0;

   public FixedPoint() {
      this.integerPart = 0;
      this.fractionPart = 0;
   }

   public final void setRawValue(int raw) {
      this.integerPart = (short)(raw >>> 16);
      this.fractionPart = (char)raw;
   }

   public final int getRawValue() {
      int raw = 0;
      int high = raw | this.integerPart << 16;
      raw = high | this.fractionPart;
      return raw;
   }

   public final double getValue() {
      return (double)this.integerPart + (double)this.fractionPart / 65536.0;
   }

   public final void setValue(double value) {
      this.integerPart = (short)(int)Math.floor(value);
      // The whole part is floored, so the fraction is never negative. For example, -1.25 becomes
      // -2 plus 49152/65536.
      this.fractionPart = (char)(int)((value - (double)this.integerPart) * 65536.0);
   }
}
