/*
 * After the DataRecord2 fields, reads two shorts into first and second, in that order. Both stay 0
 * until read is called, and size5 adds 4 for them.
 */
package app.sheet;

public final class TwoShortRecord extends DataRecord2 {
   @Override
   public final void onRelease() {
   }

   public TwoShortRecord() {
      this.second = this.first = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      this.first = CurrencySymbols.readShort(reader);
      this.second = CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      return total + 2;
   }

   public short first;
   public short second;
}
