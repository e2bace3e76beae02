/*
 * Reads a font-related style node: b and i values, a:extLst, a:font and a:fontRef children, and
 * any of several color children stored in color fields inherited from ColorChoice2. create
 * constructs the object and runs readSeries with the context. The readValue and readCategory
 * overrides pick out the matched names and defer the rest to the superclass. releaseChildren frees
 * own and inherited fields alike and leaves them null.
 */
package app.sheet;

final class ColorFontStyle extends ColorChoice2 {
   /**
    * bold, italic, font and fontRef are public, so other classes read them directly; each stays
    * null until its name is matched.
    */
   public TextBuffer3 bold = null;
   public TextBuffer3 italic = null;
   private ExtensionList3 extLst = null;
   public StyleReferenceElement font = null;
   public HslColorChoice fontRef = null;

   private ColorFontStyle(XmlNode node) {
      super(node);
      this.bold = null;
      this.italic = null;
      this.extLst = null;
      this.font = null;
      this.fontRef = null;
      // The six color fields are declared in ColorChoice2; they are reset here so every color
      // reference starts null before parsing.
      this.hslColor = null;
      this.presetColor = null;
      this.schemeColor = null;
      this.scrgbColor = null;
      this.srgbColor = null;
      this.systemColor = null;
   }

   @Override
   public final void releaseChildren() {
      // Each block releases a non-null field and then clears it, so a second call finds only nulls
      // and does nothing more.
      if (this.bold != null) {
         this.bold.release();
         this.bold = null;
      }

      if (this.italic != null) {
         this.italic.release();
         this.italic = null;
      }

      if (this.extLst != null) {
         this.extLst.release();
         this.extLst = null;
      }

      if (this.font != null) {
         this.font.release();
         this.font = null;
      }

      if (this.fontRef != null) {
         this.fontRef.release();
         this.fontRef = null;
      }

      // The inherited color fields are released in this override too, with the same
      // release-then-null pattern.
      if (this.hslColor != null) {
         this.hslColor.release();
         this.hslColor = null;
      }

      if (this.presetColor != null) {
         this.presetColor.release();
         this.presetColor = null;
      }

      if (this.schemeColor != null) {
         this.schemeColor.release();
         this.schemeColor = null;
      }

      if (this.scrgbColor != null) {
         this.scrgbColor.release();
         this.scrgbColor = null;
      }

      if (this.srgbColor != null) {
         this.srgbColor.release();
         this.srgbColor = null;
      }

      if (this.systemColor != null) {
         this.systemColor.release();
         this.systemColor = null;
      }

   }

   public static ColorFontStyle create(XmlNode node, ValueHolder2 context) {
      ColorFontStyle style;
      (style = new ColorFontStyle(node)).readSeries(context);
      return style;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Only exact "b" and "i" are taken here; any other name is passed to ColorChoice2 and its
      // result returned.
      if (attribute.equalsString("b")) {
         this.bold = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("i")) {
         this.italic = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // Tags are tested in order and the first match wins. Each color tag stores into its own
      // inherited field, so several color children can be held at once, and a repeated tag
      // replaces the earlier reference.
      if (((ShapeProps)child).equalsString("a:extLst")) {
         this.extLst = ExtensionList3.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:font")) {
         this.font = StyleReferenceElement.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:fontRef")) {
         this.fontRef = HslColorChoice.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:hslClr")) {
         this.hslColor = ColorSrgbChoice.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:prstClr")) {
         this.presetColor = ColorScRgbChoice.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:schemeClr")) {
         this.schemeColor = ColorHslChoice.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:scrgbClr")) {
         this.scrgbColor = ColorSrgbExt.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:srgbClr")) {
         this.srgbColor = ColorPresetValue.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:sysClr")) {
         this.systemColor = ColorSystemLastClr.parse(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}
