/*
 * Holds a TextBuffer3 and an ObjectList of TextBuffer3 items. update fills both from a source, and
 * dispose releases both.
 */
package app.sheet;

final class TextBuffer extends RefCountedObject {
   public TextBuffer3 text = null;
   public ObjectList buffer = null;

   public TextBuffer(NamedFormulaHolder holder) {
      this.text = null;
      // The buffer starts as an empty list, so update can append to it straight away.
      this.buffer = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void dispose() {
      if(this.text != null) {
         this.text.release();
         this.text = null;
      }

      CurrencySymbols.releaseAll(this.buffer);
      if(this.buffer != null) {
         this.buffer.release();
         this.buffer = null;
      }

   }

   // The first space-separated word becomes the text, the rest go to the buffer.
   public final void update(TextBuffer3 source) {
      ObjectList parts = CurrencySymbols.newEmptyList();
      CurrencySymbols.splitIntoList(source, ' ', parts);
      TextBuffer3 first = (TextBuffer3)CurrencySymbols.itemAtObject(parts, 0);
      // The first item is retained before parts is released below, so text keeps its own counted
      // reference. An empty split leaves text null.
      this.text = first == null?null:(TextBuffer3)first.retain();
      this.addRemaining(parts);
      // releaseAll runs only after text has been retained and the remaining items have been added
      // to buffer.
      CurrencySymbols.releaseAll(parts);
      if(parts != null) {
         parts.release();
      }

   }

   private void addRemaining(ObjectList parts) {
      int count = CurrencySymbols.sizeOf((NodeArray)parts);

      // Starts at index 1, because index 0 has already gone into text. For a parts list of three
      // items, indices 1 and 2 are appended, and null items are skipped.
      for(int i = 1; count > i; ++i) {
         TextBuffer3 part;
         if((part = (TextBuffer3)CurrencySymbols.itemAtObject(parts, i)) != null) {
            CurrencySymbols.addItem(this.buffer, part, true);
         }
      }

   }
}
