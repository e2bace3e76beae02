/*
 * Reads one char after the DataRecord2 fields and discards it; size5 adds 2, and read returns the
 * parent's result.
 */
package app.sheet;

public final class SingleCharRecord2 extends DataRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      CurrencySymbols.readCharValue(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      return total + 2;
   }
}
