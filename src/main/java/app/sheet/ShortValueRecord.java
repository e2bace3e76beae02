/*
 * After the parent fields, reads one short into value, which stays 0 until read is called. size5
 * adds 2 for it.
 */
package app.sheet;

public final class ShortValueRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   public ShortValueRecord() {
      this.value = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      this.value = CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      return total + 2;
   }

   public short value;
}
