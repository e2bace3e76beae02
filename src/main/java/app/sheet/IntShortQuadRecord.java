/*
 * After the parent fields, reads an int into value and then four shorts into first to fourth, all
 * 0 until read is called.
 */
package app.sheet;

public final class IntShortQuadRecord extends DataRecord2 {
   @Override
   public final void onRelease() {
   }

   public IntShortQuadRecord() {
      this.fourth = this.third = this.second = this.first = 0;
      this.value = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      this.value = CurrencySymbols.readIntSecond(reader);
      this.first = CurrencySymbols.readShort(reader);
      this.second = CurrencySymbols.readShort(reader);
      this.third = CurrencySymbols.readShort(reader);
      this.fourth = CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      // 4 for the int plus 2 for each of the four shorts gives super.size5() + 12, in the same
      // order as read.
      total += 4;
      total += 2;
      total += 2;
      total += 2;
      return total + 2;
   }

   public int value;
   public short first;
   public short second;
   public short third;
   public short fourth;
}
