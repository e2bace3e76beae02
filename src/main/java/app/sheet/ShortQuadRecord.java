/*
 * Reads four shorts after the parent fields and keeps none of them. They are read even when the
 * parent read failed, and size5 gives super.size5() + 8.
 */
package app.sheet;

public final class ShortQuadRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      CurrencySymbols.readShort(reader);
      CurrencySymbols.readShort(reader);
      CurrencySymbols.readShort(reader);
      CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      total += 2;
      total += 2;
      return total + 2;
   }
}
