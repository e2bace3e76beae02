/*
 * Holds one child record chosen by header type and forwards the write pass to it; groups recurse
 * through ShapeGroup.writeChildren back into this class.
 */
package app.sheet;

final class ShapeHolder2 extends ShapeItem {

   public ShapeHolder2() { }

   @Override
   public final ShapeContainer createContainer() {
      return new ShapeConverter();
   }

   @Override
   public final void beforeRead() {
      DrawingRecord2 child = null;
      // 0xF004 holds a single shape, 0xF003 a group of shapes
      if (this.header.recordType == '\uf004') {
         child = new ShapeConverter();
      } else if (this.header.recordType == '\uf003') {
         child = new ShapeGroup();
      }

      // Any earlier child is released before it is replaced; for other record types the child ends
      // up null and write does nothing.
      if (this.child != null) {
         this.child.release();
         this.child = null;
      }

      this.child = child;
      if (child != null)
         child.parent = this;

   }

   public final void write(CharacterStyleApplier outputAdapter) {

      if (this.child instanceof ShapeConverter) {
         ShapeConverter shapeConverter = (ShapeConverter) this.child;
         shapeConverter.writeTo(outputAdapter);
      } else if (this.child instanceof ShapeGroup) {
         ShapeGroup shapeGroup = (ShapeGroup) this.child;

         shapeGroup.writeChildren(outputAdapter);
      }
   }
}
