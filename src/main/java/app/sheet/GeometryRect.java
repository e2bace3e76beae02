/*
 * Base for nodes with h, prst and w values, kept as text buffers. readValue is final, so
 * subclasses cannot change which names are stored, while releaseChildren stays overridable.
 */
package app.sheet;

class GeometryRect extends EffectNode {
   private TextBuffer3 height = null;
   private TextBuffer3 preset = null;
   private TextBuffer3 width = null;

   public GeometryRect(XmlNode node) {
      super(node);
      this.height = null;
      this.preset = null;
      this.width = null;
   }

   /**
    * Releases and clears each stored value; a subclass override that does not call this one leaves
    * these values untouched.
    */
   @Override
   public void releaseChildren() {
      if (this.height != null) {
         this.height.release();
         this.height = null;
      }

      if (this.preset != null) {
         this.preset.release();
         this.preset = null;
      }

      if (this.width != null) {
         this.width.release();
         this.width = null;
      }

   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Matching is exact; unmatched names go to EffectNode, and its answer is returned.
      if (attribute.equalsString("h")) {
         this.height = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("prst")) {
         this.preset = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("w")) {
         this.width = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }
}
