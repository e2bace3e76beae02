/*
 * Reads a size node whose cx and cy values are kept as text buffers; create runs readSeries on a
 * new instance, and releaseChildren frees and clears both values.
 */
package app.sheet;

final class Extents2D extends EffectNode {
   private TextBuffer3 cx = null;
   private TextBuffer3 cy = null;

   private Extents2D(XmlNode node) {
      super(node);
      this.cx = null;
      this.cy = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.cx != null) {
         this.cx.release();
         this.cx = null;
      }

      if (this.cy != null) {
         this.cy.release();
         this.cy = null;
      }

   }

   public static Extents2D create(XmlNode node, ValueHolder2 context) {
      Extents2D extents;
      (extents = new Extents2D(node)).readSeries(context);
      return extents;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Only exact "cx" and "cy" are kept; other names go to EffectNode, and a repeated name
      // replaces the earlier buffer.
      if (attribute.equalsString("cx")) {
         this.cx = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("cy")) {
         this.cy = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }
}
