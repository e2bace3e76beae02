/*
 * After the parent fields, reads one char into flag, which stays 0 if read is never called. size5
 * adds 2 for that char, and read returns the parent's result.
 */
package app.sheet;

public final class CharValueAltRecord extends EmptyRecord6 {
   @Override
   public final void onRelease() {
   }

   public CharValueAltRecord() {
      this.flag = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      this.flag = CurrencySymbols.readCharValue(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      return total + 2;
   }

   public char flag;
}
