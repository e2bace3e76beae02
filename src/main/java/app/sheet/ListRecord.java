/*
 * Holds a start index, a count and a list of TaggedValue3 items. The list is serialized as a
 * char-sized total byte length followed by the items. readFrom keeps reading items until the bytes
 * consumed reach that length. writeTo sums encodedSize over the items to get the length, then
 * writes the items.
 */
package app.sheet;

public final class ListRecord extends RefCountedObject {
   public int startIndex = 0;
   public int count = 0;
   public ObjectList items = null;

   public ListRecord(int startIndex, int count) {
      this.startIndex = startIndex;
      this.count = count;
      this.items = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void dispose() {
      CurrencySymbols.releaseAll(this.items);
      if(this.items != null) {
         this.items.release();
         this.items = null;
      }

   }

   public final boolean readFrom(ByteArrayStream stream) {
      boolean ok = true;
      char length = CurrencySymbols.readCharValue(stream);
      int start = stream.position;

      // A value whose readFrom returns 0 is still added to the list; it only clears ok. The loop
      // ends once the consumed byte count reaches the stored length: for example, length 12 with
      // three 4-byte values stops after the third.
      while(stream.position - start < length) {
         TaggedValue3 value = new TaggedValue3();
         char read = value.readFrom(stream);
         if(read == 0) {
            ok = false;
         }

         CurrencySymbols.addItem(this.items, value, false);
      }

      return ok;
   }

   public final boolean writeTo(BufferStream stream) {
      char length = 0;
      int size = CurrencySymbols.sizeOrZero(this.items);

      for(int index = 0; index < size; ++index) {
         TaggedValue3 value = (TaggedValue3)CurrencySymbols.itemAtRaw(this.items, index);
         // length is a char, so a total above 65535 wraps around before it is written.
         length += value.encodedSize();
      }

      boolean ok = CurrencySymbols.writeCharValue(stream, length);
      size = CurrencySymbols.sizeOrZero(this.items);

      for(int index = 0; index < size; ++index) {
         TaggedValue3 value = (TaggedValue3)CurrencySymbols.itemAtRaw(this.items, index);
         ok = ok && value.writeTo(stream);
      }

      return ok;
   }
}
