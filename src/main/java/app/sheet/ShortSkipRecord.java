/*
 * Reads one short after the parent fields and discards it; size5 adds 2, and read returns the
 * parent's result.
 */
package app.sheet;

public final class ShortSkipRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      return total + 2;
   }
}
