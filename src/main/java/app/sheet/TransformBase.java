/*
 * Base for transform nodes: flipH, flipV and rot values as text buffers, plus a:ext and a:off
 * children parsed into ExtentSizeEffect and XYTranslateEffect. readValue is final, so subclasses
 * share the same value handling. readCategory and releaseChildren can be overridden, as
 * GroupChildExtents does to add its own children before falling back here.
 */
package app.sheet;

class TransformBase extends EffectNode {
   private TextBuffer3 flipH = null;
   private TextBuffer3 flipV = null;
   private TextBuffer3 rot = null;
   private ExtentSizeEffect ext = null;
   private XYTranslateEffect off = null;

   public TransformBase(XmlNode node) {
      super(node);
      this.flipH = null;
      this.flipV = null;
      this.rot = null;
      this.ext = null;
      this.off = null;
   }

   /**
    * Releases and clears all five fields, values before children; it runs only where a subclass
    * does not replace it or calls it.
    */
   @Override
   public void releaseChildren() {
      if (this.flipH != null) {
         this.flipH.release();
         this.flipH = null;
      }

      if (this.flipV != null) {
         this.flipV.release();
         this.flipV = null;
      }

      if (this.rot != null) {
         this.rot.release();
         this.rot = null;
      }

      if (this.ext != null) {
         this.ext.release();
         this.ext = null;
      }

      if (this.off != null) {
         this.off.release();
         this.off = null;
      }

   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Exact names only; a repeated name replaces the stored buffer, and others go to EffectNode.
      if (attribute.equalsString("flipH")) {
         this.flipH = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("flipV")) {
         this.flipV = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("rot")) {
         this.rot = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }

   @Override
   public boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // Tags not matched here go to EffectNode.readCategory, whose result is returned.
      if (((ShapeProps)child).equalsString("a:ext")) {
         this.ext = ExtentSizeEffect.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:off")) {
         this.off = XYTranslateEffect.parse(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}
