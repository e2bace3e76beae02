/*
 * Reads the parent fields, then an owned ColorRecord only when the parent read succeeded, then two
 * discarded shorts; onRelease frees the component once.
 */
package app.sheet;

public final class ComponentTwoShortRecord extends DataRecord2 {
   @Override
   public final void onRelease() {
      if (this.component != null) {
         this.component.release();
         this.component = null;
      }

   }

   public ComponentTwoShortRecord() {
      this.component = null;
      this.component = new ColorRecord();
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok;
      if (ok = super.read(reader)) {
         this.component.read(reader);
      }

      // These shorts are read even when the parent read failed and the component was skipped.
      CurrencySymbols.readShort(reader);
      CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      // 4 for the component plus 2 per short gives super.size5() + 8.
      total += 4;
      total += 2;
      total += 2;
      return total;
   }

   private ColorRecord component;
}
