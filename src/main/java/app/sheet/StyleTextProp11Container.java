/*
 * Holds the TextPropEntry2 entries of a StyleTextProp11Atom record, each wrapping one
 * TextSpecialInfoData, and reads, sizes and writes them in list order. Every method that uses the
 * context casts it to ShapeTable, so it must be one. dispose releases the entries and then the
 * list.
 */
package app.sheet;

final class StyleTextProp11Container extends RecordBase {
   private ObjectList textProps;
   
   public StyleTextProp11Container() {
      super((byte)0, (char)0, (char)RecordType2.RT_StyleTextProp11Atom.code);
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
      int start = stream.position;
      ShapeTable shapeTable = (ShapeTable)context;
      
      // Reads until the bytes consumed since start reach props.length, or an entry read fails.
      while(result && stream.position - start < this.props.length) {
         TextPropEntry2 entry = new TextPropEntry2();
         // result is always true when this line runs, because the loop condition checks it, so the
         // short-circuit never skips the read.
         result = result && entry.read(stream, shapeTable);
         // Added after reading, so an entry whose read failed still ends up in the
         // list and is released by dispose.
         CurrencySymbols.addItem(this.textProps, entry, false);
      }
      
      return result;
   }
   
   @Override
   public final int getMode() {
      // The total is the base record size plus the byte size of each entry.
      int size = super.getMode();
      int count = CurrencySymbols.sizeOrZero(this.textProps);
      
      int index;
      TextPropEntry2 entry;
      for(index = 0; index < count; ++index) {
         entry = (TextPropEntry2) CurrencySymbols.itemAtRaw(this.textProps, index);
         size += entry.byteSize();
      }

      return size;
   }
   
   @Override
   public final boolean isEligibleWith(BufferStream out, IdCounter shapeTableId) {
      boolean result = true;
      ShapeTable shapeTable = (ShapeTable)shapeTableId;
      int count = CurrencySymbols.sizeOrZero(this.textProps);
      
      for(int index = 0; index < count; ++index) {
         TextPropEntry2 entry = (TextPropEntry2) CurrencySymbols.itemAtRaw(this.textProps, index);
         // Entries are written in the order they were read. After one write fails, later entries
         // are skipped.
         result = result && entry.write(out, shapeTable);
      }
      
      return result;
   }
}
