/*
 * Holds the entries of a StyleTextProp10Atom record as a list of TextDefaults10Data. It parses
 * them from the record body, sums their sizes, and writes them back in list order. The IdCounter
 * context is cast to ShapeTable on both read and write, so callers must pass one. dispose releases
 * every entry and then the list.
 */
package app.sheet;

final class StyleTextProp10Container extends RecordBase {
   private ObjectList textProps;
   
   public StyleTextProp10Container() {
      super((byte)0, (char)0, (char)RecordType2.RT_StyleTextProp10Atom.code);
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
      
      // Reads entries until the bytes consumed since start reach props.length or a read fails.
      // Each entry is added before it is read, so an entry whose read failed stays in the list and
      // is released by dispose.
      while(result && stream.position - start < this.props.length) {
         TextDefaults10Data entry;
         CurrencySymbols.addItem(this.textProps, entry = new TextDefaults10Data(), false);
         result = result && entry.read(stream, shapeTable);
      }
      
      return result;
   }
   
   @Override
   public final int getMode() {
      // Starts from the base record size and adds each entry's own size.
      int size = super.getMode();
      int count = CurrencySymbols.sizeOrZero(this.textProps);
      
      int index;
      TextDefaults10Data entry;
      for(index = 0; index < count; ++index) {
         entry = (TextDefaults10Data)CurrencySymbols.itemAtRaw(this.textProps, index);
         size += entry.getSize();
      }
      
      return size;
   }
   
   @Override
   public final boolean isEligibleWith(BufferStream out, IdCounter context) {
      boolean result = true;
      ShapeTable shapeTable = (ShapeTable)context;
      int count = CurrencySymbols.sizeOrZero(this.textProps);
      
      for(int index = 0; index < count; ++index) {
         TextDefaults10Data entry = (TextDefaults10Data)CurrencySymbols.itemAtRaw(this.textProps, index);
         // After the first failed write, result short-circuits, so the remaining entries are not
         // written.
         result = result && entry.write(out, shapeTable);
      }
      
      return result;
   }
}
