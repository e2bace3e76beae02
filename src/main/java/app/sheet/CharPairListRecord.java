/*
 * Holds a list of two-char pairs that follows the base record body. readBody reads header.instance
 * pairs into the list, getBodySize counts four bytes for each stored pair, and writeBody writes
 * the pairs back in list order. releaseResources frees the pairs first and then the list itself.
 */
package app.sheet;

final class CharPairListRecord
extends DrawingRecord2 {
   private ObjectList items = null;

   public CharPairListRecord() {
      this.items = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void releaseResources() {
      CurrencySymbols.releaseAll(this.items);
      if (this.items != null) {
         this.items.release();
         this.items = null;
      }

   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean ok = super.readBody(stream);

      // Once a read fails, later pairs are not read from the stream but are still added with their
      // zero defaults, so the list length still equals header.instance.
      for(int i = 0; i < this.header.instance; ++i) {
         CharPairRecord2 pair = new CharPairRecord2();
         boolean result = ok;
         if (ok) {
            pair.readFields(stream);
            result = true;
         }

         ok = result;
         CurrencySymbols.addItem(this.items, pair, false);
      }

      return ok;
   }

   @Override
   public final int getBodySize() {
      int size = super.getBodySize();
      int count = CurrencySymbols.sizeOrZero(this.items);

      for(int i = 0; i < count; ++i) {
         CurrencySymbols.getItem(this.items, i);
         // Each pair is two chars, so the body grows by 4 bytes per item; three pairs add 12.
         size += 4;
      }

      return size;
   }

   @Override
   public final boolean writeBody(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      int count = CurrencySymbols.sizeOrZero(this.items);

      for(int i = 0; i < count; ++i) {
         CharPairRecord2 pair = (CharPairRecord2)CurrencySymbols.getItem(this.items, i);
         ok = ok && pair.writeFields(stream);
      }

      return ok;
   }
}
