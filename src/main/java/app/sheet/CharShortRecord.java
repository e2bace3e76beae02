/*
 * After the parent fields, keeps one char in marker and reads a short that is discarded. size5
 * adds 2 for each, so any change to read must be mirrored there.
 */
package app.sheet;

public final class CharShortRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   public CharShortRecord() {
      this.marker = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      this.marker = CurrencySymbols.readCharValue(reader);
      // Read even if the parent read failed, so the reader always advances past both values.
      CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      return total + 2;
   }

   public char marker;
}
