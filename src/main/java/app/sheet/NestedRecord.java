/*
 * Owns a NameTableRecord payload, which is read only when the parent read succeeded and is sized
 * through its size7.
 */
package app.sheet;

public final class NestedRecord extends DataRecord2 {
   @Override
   public final void onRelease() {
      if (this.payload != null) {
         this.payload.release();
         this.payload = null;
      }

   }

   public NestedRecord() {
      this.payload = null;
      this.payload = new NameTableRecord();
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok;
      if (ok = super.read(reader)) {
         this.payload.read(reader);
      }

      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      // The payload's size is counted even when read skipped it. The payload is null after
      // onRelease, so size5 must be called before that.
      total += this.payload.size7();
      return total;
   }

   public NameTableRecord payload;
}
