/*
 * An IndexedNode2 that also holds a text value, retained in the constructor and released on
 * dispose.
 */
package app.sheet;

final class ValueNode extends IndexedNode2 {
   private TextBuffer3 value = null;

   public ValueNode(Paragraph paragraph, int size, TextBuffer3 value) {
      super(paragraph, size);
      TextBuffer3 retained;
      if (value == null) {
         retained = null;
      } else {
         retained = (TextBuffer3)value.retain();
      }

      this.value = retained;
   }

   @Override
   public final void dispose() {
      if (this.value != null) {
         this.value.release();
         this.value = null;
      }

   }

   /**
    * The value is returned without being retained, so a caller that keeps it past dispose must
    * retain it.
    */
   public final TextBuffer3 getValue() {
      return this.value;
   }
}
