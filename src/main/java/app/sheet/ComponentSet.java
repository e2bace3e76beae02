/*
 * Holds four related references for a component: layout, handle slots, flags and text. Each starts
 * as null and is set and read on its own.
 */
package app.sheet;

final class ComponentSet extends RefCountedObject {
   private ParagraphState layout = null;
   private HandleSlots handles = null;
   private FlagState2 flags = null;
   private StringSlot text = null;

   public final ParagraphState getLayout() {
      return this.layout;
   }

   public final void setLayout(ParagraphState layout) {
      this.layout = layout;
   }

   public final HandleSlots getHandles() {
      return this.handles;
   }

   public final void setHandles(HandleSlots handles) {
      this.handles = handles;
   }

   public final FlagState2 getFlags() {
      return this.flags;
   }

   public final void setFlags(FlagState2 flags) {
      this.flags = flags;
   }

   public final StringSlot getText() {
      return this.text;
   }

   public final void setText(StringSlot text) {
      this.text = text;
   }

   public ComponentSet() {
   }

   /**
    * Dispose only sets the four references to null. It calls release on none of them, so they are
    * not released here, unlike the buffers in StringSlot.
    */
   @Override
   public final void dispose() {
      this.layout = null;
      this.handles = null;
      this.flags = null;
      this.text = null;
   }
}
