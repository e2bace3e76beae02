/*
 * Holds the TextRunPropsEntry items of a StyleTextProp9Atom record. Each item is made of a
 * character style run, a TextDefaults9Data and a TextSpecialInfoData. textProps is public, so
 * other classes can read the parsed entries directly. Sizing and writing walk the list in order,
 * and dispose releases it.
 */
package app.sheet;

final class StyleTextProp9Container extends RecordBase {
   public ObjectList textProps;
   
   public StyleTextProp9Container() {
      super((byte)0, (char)0, (char)RecordType2.RT_StyleTextProp9Atom.code);
      this.textProps = null;
      this.textProps = CurrencySymbols.newEmptyList();
   }
   
   @Override
   public final void dispose() {
      CurrencySymbols.releaseAll(this.textProps);
      if(this.textProps != null) {
         this.textProps.release();
         this.textProps = null;
      }
   }
   
   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
      boolean result = true;
      ShapeTable shapeTable = (ShapeTable)context;
      int start;
      
      // remaining starts at props.length and drops by the bytes each entry consumed, measured from
      // start, which is taken just before that entry's read. Example: a length of 20 with entries
      // of 12 and 8 bytes gives 20, then 8, then 0, and the loop stops.
      for(int remaining = this.props.length; remaining > 0; remaining -= stream.position - start) {
         TextRunPropsEntry entry;
         // The entry is added before it is read, so an entry whose read failed is still in the
         // list and dispose releases it.
         CurrencySymbols.addItem(this.textProps, entry = new TextRunPropsEntry(), false);
         start = stream.position;
         // A failed read breaks out before remaining is updated and returns false.
         result = entry.read(stream, shapeTable);
         if(!result) {
            break;
         }
      }
      
      return result;
   }
   
   @Override
   public final int getMode() {
      int size = 0;
      size += super.getMode();
      int count = CurrencySymbols.sizeOrZero(this.textProps);
      
      int index;
      TextRunPropsEntry entry;
      for(index = 0; index < count; ++index) {
         entry = (TextRunPropsEntry) CurrencySymbols.itemAtRaw(this.textProps, index);
         // Adds each entry's byte size to the base record size.
         size += entry.byteSize();
      }
      
      return size;
   }
   
   @Override
   public final boolean isEligibleWith(BufferStream out, IdCounter context) {
      boolean result = true;
      ShapeTable shapeTable = (ShapeTable)context;
      int count = CurrencySymbols.sizeOrZero(this.textProps);
      
      for(int index = 0; index < count; ++index) {
         TextRunPropsEntry entry = (TextRunPropsEntry) CurrencySymbols.itemAtRaw(this.textProps, index);
         result = result && entry.write(out, shapeTable);
      }
      
      return result;
   }
}
