/*
 * After the ContainerRecord2 fields, reads four shorts into first to fourth in that order; they
 * stay 0 until read is called.
 */
package app.sheet;

public final class FourShortAltRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   public FourShortAltRecord() {
      this.fourth = this.third = this.second = this.first = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      // Each readShort takes the next value, so the assignment order fixes which field gets which
      // value.
      this.first = CurrencySymbols.readShort(reader);
      this.second = CurrencySymbols.readShort(reader);
      this.third = CurrencySymbols.readShort(reader);
      this.fourth = CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      // Three terms of 2 plus the final 2 give 8, one per short.
      total += 2;
      total += 2;
      total += 2;
      return total + 2;
   }

   public short first;
   public short second;
   public short third;
   public short fourth;
}
