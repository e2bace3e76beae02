/*
 * Reads a node with x, y and z values kept as text buffers; they stay as text and are not
 * converted to numbers here. create runs readSeries on a new instance, and releaseChildren
 * releases and clears any value that was stored.
 */
package app.sheet;

final class Point3D extends EffectNode {
   private TextBuffer3 x = null;
   private TextBuffer3 y = null;
   private TextBuffer3 z = null;

   private Point3D(XmlNode node) {
      super(node);
      this.x = null;
      this.y = null;
      this.z = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.x != null) {
         this.x.release();
         this.x = null;
      }

      if (this.y != null) {
         this.y.release();
         this.y = null;
      }

      if (this.z != null) {
         this.z.release();
         this.z = null;
      }

   }

   public static Point3D create(XmlNode node, ValueHolder2 context) {
      Point3D point;
      (point = new Point3D(node)).readSeries(context);
      return point;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Exact single-letter names; unmatched ones go to EffectNode, whose result is returned.
      if (attribute.equalsString("x")) {
         this.x = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("y")) {
         this.y = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("z")) {
         this.z = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }
}
