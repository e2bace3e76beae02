/*
 * A mutable style record with four text fields (label, hint, tooltip and caption), bold and italic
 * flags, a parent StyleState, a visibility flag, width, height and an order index. Each text field
 * starts as an empty buffer. Every text setter releases the current buffer and stores the value
 * CurrencySymbols.copyOrDefault returns for the new text. Dispose releases all four buffers.
 */
package app.sheet;

final class StyleState extends RefCountedObject {
   /**
    * kind starts at Defaults2.defaultValue, not at zero.
    */
   private int kind = Defaults2.defaultValue;
   private TextBuffer3 label = new TextBuffer3("");
   private TextBuffer3 hint = new TextBuffer3("");
   private boolean bold = false;
   private TextBuffer3 tooltip = new TextBuffer3("");
   private boolean italic = false;
   private TextBuffer3 caption = new TextBuffer3("");
   private StyleState parent = null;
   private boolean visible = true;
   private int width = 0;
   private int height = 0;
   /**
    * orderIndex starts at -1, which keeps it apart from any real index of 0 or more.
    */
   private int orderIndex = -1;

   public final int getKind() {
      return this.kind;
   }

   public final void setKind(int kind) {
      this.kind = kind;
   }

   public final TextBuffer3 getLabel() {
      return this.label;
   }

   /**
    * Releasing before replacing keeps one counted reference per text field, and the same pattern
    * is repeated in the hint, tooltip and caption setters.
    */
   public final void setLabel(TextBuffer3 text) {
      if(this.label != null) {
         this.label.release();
         this.label = null;
      }

      this.label = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   public final TextBuffer3 getHint() {
      return this.hint;
   }

   public final void setHint(TextBuffer3 text) {
      if(this.hint != null) {
         this.hint.release();
         this.hint = null;
      }

      this.hint = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   public final boolean isBold() {
      return this.bold;
   }

   public final void setBold(boolean bold) {
      this.bold = bold;
   }

   public final TextBuffer3 getTooltip() {
      return this.tooltip;
   }

   public final void setTooltip(TextBuffer3 text) {
      if(this.tooltip != null) {
         this.tooltip.release();
         this.tooltip = null;
      }

      this.tooltip = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   public final boolean isItalic() {
      return this.italic;
   }

   public final void setItalic(boolean italic) {
      this.italic = italic;
   }

   public final TextBuffer3 getCaption() {
      return this.caption;
   }

   public final void setCaption(TextBuffer3 text) {
      if(this.caption != null) {
         this.caption.release();
         this.caption = null;
      }

      this.caption = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   public final StyleState getParent() {
      return this.parent;
   }

   /**
    * The parent is stored without being retained, and dispose does not release it.
    */
   public final void setParent(StyleState parent) {
      this.parent = parent;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void hide(boolean value) {
      this.visible = false;
   }

   public final int getWidth() {
      return this.width;
   }

   /**
    * Width and height are stored exactly as given, with no range check.
    */
   public final void setWidth(int width) {
      this.width = width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void setHeight(int height) {
      this.height = height;
   }

   public final int getOrderIndex() {
      return this.orderIndex;
   }

   public final void setOrderIndex(int orderIndex) {
      this.orderIndex = orderIndex;
   }

   public StyleState(RefCountedObject owner) {
   }

   /**
    * Only the four text buffers are released and set to null. The parent reference, the flags, the
    * sizes and the order index keep their values.
    */
   @Override
   public final void dispose() {
      if(this.label != null) {
         this.label.release();
         this.label = null;
      }

      if(this.hint != null) {
         this.hint.release();
         this.hint = null;
      }

      if(this.tooltip != null) {
         this.tooltip.release();
         this.tooltip = null;
      }

      if(this.caption != null) {
         this.caption.release();
         this.caption = null;
      }

   }
}
