package app.sheet;

/**
 * One child of a PowerPoint drawing or shape group: a shape container (0xF004) whose client
 * records are the PowerPoint ones, or a nested group of such children (0xF003).
 */
final class SlideMasterContainer extends ShapeItem {

   public SlideMasterContainer() { }

   @Override
   public final ShapeContainer createContainer() {
      return new ShapeNodeRecord();
   }

   @Override
   public final void beforeRead() {
      DrawingRecord2 child = null;
      if (this.header.recordType == '\uf004') {
         child = new ShapeNodeRecord();
      } else if (this.header.recordType == '\uf003') {
         child = new SlideShapeGroup();
      }

      if (this.child != null) {
         this.child.release();
         this.child = null;
      }

      this.child = child;
      if (child != null)
         child.parent = this;
   }
}
