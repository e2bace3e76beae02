/*
 * Shape visitor that falls back to loading pictures when reading a child, adjusts path-shape
 * handles and packs colors as RGBA ints.
 */
package app.sheet;

public final class ShapeRenderer extends ShapeVisitorBase {

   public ShapeRenderer(CharacterStyleApplier outputAdapter) {
      super(outputAdapter);
   }

   @Override
   public final void dispose() { }

   @Override
   public final boolean readChild(RefCountedObject shape, byte[] guidBytes, IntHolder p) {
      byte[] guid = guidBytes;
      boolean done = super.readChild(shape, guid, p);
      // The picture loader is tried only when the inherited read did not finish; builder must be a
      // CharacterStyleApplier.
      if (!done) done = this.loadPictureFrom(shape, guid, p, ((CharacterStyleApplier) this.builder).dataSource);
      return done;
   }

   @Override
   public final void setAdjustValue(ConnectorShape shape, int handleIndex, double adjustValue) {
      double value = adjustValue;
      // Non-path shapes are ignored; for path shapes the index is normalized and mapped, and the
      // value is scaled and converted before being stored.
      if (shape instanceof PathShape) {
         PathShape pathShape = (PathShape) shape;

         int arrowIndex = ChartPartConverter.normalizeGuideCount(pathShape, handleIndex);
         int adjIndex = ChartPartConverter.mapArrowHandleIndex(pathShape, arrowIndex);
         value = ChartPartConverter.scaleAdjustment(pathShape, adjIndex, value);
         value = ChartPartConverter.computeArrowHandle(pathShape, adjIndex, value);
         pathShape.setAdjustment(adjIndex, value);
      }
   }

   @Override
   public final void paintText(LayoutNode3 container, TextBuffer3 day) { }

   @Override
   public final int toRgba(ColorProperty clr) {
      // Red goes in the top byte and alpha is fixed at 255: red 0x12, green 0x34, blue 0x56 gives
      // 0x123456FF; red of 128 or more makes the int negative.
      return (clr.red & 255) << 24 | (clr.green & 255) << 16 | (clr.blue & 255) << 8 | 255;
   }
}
