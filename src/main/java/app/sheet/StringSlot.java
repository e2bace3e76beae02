/*
 * Holds one TextBuffer3, which starts as an empty buffer and is released on dispose.
 */
package app.sheet;

final class StringSlot extends RefCountedObject {
   private TextBuffer3 value = new TextBuffer3("");

   public final TextBuffer3 getValue() {
      return this.value;
   }

   /**
    * The old value is released before the new one is stored, and the new value is whatever
    * CurrencySymbols.copyOrDefault returns for text.
    */
   public final void setValue(TextBuffer3 text) {
      if(this.value != null) {
         this.value.release();
         this.value = null;
      }

      this.value = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   public StringSlot() {
   }

   @Override
   public final void dispose() {
      if(this.value != null) {
         this.value.release();
         this.value = null;
      }

   }
}
