/*
 * A PointState built from a ShapeRecord8, with nothing of its own to dispose.
 */
package app.sheet;

public final class PlainShape2 extends PointState {
   public PlainShape2(ShapeRecord8 record) {
      super(record);
   }

   @Override
   public final void dispose() { }
}
