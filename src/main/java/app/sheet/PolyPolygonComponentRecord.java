/*
 * Owns a PolyPolygonRecord2, which is read only after the parent read succeeded and is sized
 * through its size6.
 */
package app.sheet;

public final class PolyPolygonComponentRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
      if (this.component != null) {
         this.component.release();
         this.component = null;
      }

   }

   public PolyPolygonComponentRecord() {
      this.component = null;
      this.component = new PolyPolygonRecord2();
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
      // The component's size is counted whether or not it was read. The component is null after
      // onRelease, so size5 must come before release.
      total += this.component.size6();
      return total;
   }

   private PolyPolygonRecord2 component;
}
