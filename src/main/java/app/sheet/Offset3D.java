/*
 * Reads a node with dx, dy and dz values, each kept as a text buffer, with the same names and
 * handling as Vector3D. create runs readSeries on a new instance, and releaseChildren frees and
 * clears each value that was read.
 */
package app.sheet;

final class Offset3D extends EffectNode {
   private TextBuffer3 dx = null;
   private TextBuffer3 dy = null;
   private TextBuffer3 dz = null;

   private Offset3D(XmlNode node) {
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

   public static Offset3D create(XmlNode node, ValueHolder2 context) {
      Offset3D offset;
      (offset = new Offset3D(node)).readSeries(context);
      return offset;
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
