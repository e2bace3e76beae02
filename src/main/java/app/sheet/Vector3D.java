/*
 * Reads dx, dy and dz values into text buffers, with the same names and handling as Offset3D;
 * ScenePosition builds it for an a:norm child. create runs readSeries on a new instance, and
 * releaseChildren frees and nulls each stored value.
 */
package app.sheet;

final class Vector3D extends EffectNode {
   private TextBuffer3 dx = null;
   private TextBuffer3 dy = null;
   private TextBuffer3 dz = null;

   private Vector3D(XmlNode node) {
      super(node);
      this.dx = null;
      this.dy = null;
      this.dz = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.dx != null) {
         this.dx.release();
         this.dx = null;
      }

      if (this.dy != null) {
         this.dy.release();
         this.dy = null;
      }

      if (this.dz != null) {
         this.dz.release();
         this.dz = null;
      }

   }

   public static Vector3D create(XmlNode node, ValueHolder2 context) {
      Vector3D vector;
      (vector = new Vector3D(node)).readSeries(context);
      return vector;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Exact names only; others go to EffectNode, and a repeated name replaces the earlier
      // buffer.
      if (attribute.equalsString("dx")) {
         this.dx = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("dy")) {
         this.dy = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("dz")) {
         this.dz = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }
}
