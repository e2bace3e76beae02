/*
 * Owns a private ColorRecord made in the constructor. It is read only after the parent read
 * succeeds and is released once by onRelease.
 */
package app.sheet;

public final class ComponentRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
      // Clearing the field after release makes a second onRelease a no-op.
      if (this.component != null) {
         this.component.release();
         this.component = null;
      }

   }

   public ComponentRecord() {
      this.component = null;
      this.component = new ColorRecord();
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok;
      if (ok = super.read(reader)) {
         this.component.read(reader);
      }

      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      // 4 is counted for the component whether or not read reached it.
      total += 4;
      return total;
   }

   private ColorRecord component;
}
