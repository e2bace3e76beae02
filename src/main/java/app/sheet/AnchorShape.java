/*
 * A shape that holds an anchor point in inches. EmuUnits.toInches converts it from either an
 * extent's width and height or an offset's x and y.
 */
package app.sheet;

final class AnchorShape extends ShapeBase4 {
   public double anchorX = 0.0d;
   public double anchorY = 0.0d;

   public AnchorShape(Extent extent, XmlNode spNode) {
      super(spNode);
      this.anchorX = EmuUnits.toInches(extent.width);
      this.anchorY = EmuUnits.toInches(extent.height);
   }

   public AnchorShape(Offset2 coord, XmlNode spNode) {
      super(spNode);
      this.anchorX = EmuUnits.toInches(coord.offsetX);
      this.anchorY = EmuUnits.toInches(coord.offsetY);
   }

   @Override
   public final void dispose() { }
}
