/*
 * An overridable PointState subclass built from a ShapeRecord8; dispose does nothing here.
 */
package app.sheet;

class ShapeBase3 extends PointState {
   public ShapeBase3(ShapeRecord8 record) {
      super(record);
   }

   @Override
   public void dispose() { }
}
