/*
 * A ShapeBase3 built from a ShapeRecord8, with nothing of its own to dispose.
 */
package app.sheet;

public final class ExtendedShape extends ShapeBase3 {
   public ExtendedShape(ShapeRecord8 record) {
      super(record);
   }

   @Override
   public final void dispose() { }
}
