/*
 * Reads a node with four optional children: a:anchor as Point3D, a:norm as Vector3D, a:up as
 * Offset3D and a:extLst as ExtensionList3. It handles no values of its own. create runs readSeries
 * on a new instance, and readCategory builds each child with the same context.
 */
package app.sheet;

final class ScenePosition extends EffectNode {
   private Point3D anchor = null;
   private ExtensionList3 extLst = null;
   private Vector3D norm = null;
   private Offset3D up = null;

   private ScenePosition(XmlNode node) {
      super(node);
      this.anchor = null;
      this.extLst = null;
      this.norm = null;
      this.up = null;
   }

   /**
    * Frees each child that was built and nulls it, so repeating the call does no further work.
    */
   @Override
   public final void releaseChildren() {
      if (this.anchor != null) {
         this.anchor.release();
         this.anchor = null;
      }

      if (this.extLst != null) {
         this.extLst.release();
         this.extLst = null;
      }

      if (this.norm != null) {
         this.norm.release();
         this.norm = null;
      }

      if (this.up != null) {
         this.up.release();
         this.up = null;
      }

   }

   public static ScenePosition create(XmlNode node, ValueHolder2 context) {
      ScenePosition position;
      (position = new ScenePosition(node)).readSeries(context);
      return position;
   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // The first matching tag wins and a repeated tag replaces the earlier child; other tags go
      // to EffectNode.
      if (((ShapeProps)child).equalsString("a:anchor")) {
         this.anchor = Point3D.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:extLst")) {
         this.extLst = ExtensionList3.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:norm")) {
         this.norm = Vector3D.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:up")) {
         this.up = Offset3D.create(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}
