/*
 * Reads one int after the parent fields and discards it; size5 adds 4 for it.
 */
package app.sheet;

public final class IntRecord2 extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      CurrencySymbols.readIntSecond(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      return total + 4;
   }
}
