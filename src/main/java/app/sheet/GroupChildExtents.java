/*
 * Extends TransformBase with a:chExt and a:chOff children, parsed into Extents2D and
 * XYPositionEffect. All other children and values go through TransformBase, and create runs
 * readSeries on a new instance.
 */
package app.sheet;

final class GroupChildExtents extends TransformBase {
   private Extents2D chExt = null;
   private XYPositionEffect chOff = null;

   private GroupChildExtents(XmlNode node) {
      super(node);
      this.chExt = null;
      this.chOff = null;
   }

   /**
    * Releases only the two child fields declared here; this override does not call TransformBase's
    * releaseChildren.
    */
   @Override
   public final void releaseChildren() {
      if (this.chExt != null) {
         this.chExt.release();
         this.chExt = null;
      }

      if (this.chOff != null) {
         this.chOff.release();
         this.chOff = null;
      }

   }

   public static GroupChildExtents create(XmlNode node, ValueHolder2 context) {
      GroupChildExtents extents;
      (extents = new GroupChildExtents(node)).readSeries(context);
      return extents;
   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // These tags are checked before the superclass, so they never reach
      // TransformBase.readCategory.
      if (((ShapeProps)child).equalsString("a:chExt")) {
         this.chExt = Extents2D.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:chOff")) {
         this.chOff = XYPositionEffect.parse(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}
