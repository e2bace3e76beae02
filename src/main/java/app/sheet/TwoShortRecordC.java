/*
 * Reads two chars after the parent fields and keeps neither; size5 adds 2 per char, giving
 * super.size5() + 4.
 */
package app.sheet;

public final class TwoShortRecordC extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      return total + 2;
   }
}
