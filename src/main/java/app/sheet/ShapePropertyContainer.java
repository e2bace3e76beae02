/*
 * Record with header fields 0, 0 and 0xF006, whose body is a ShapeFlagsRecord2 followed by
 * IndexedRecord entries. Reading takes top minus one entries. The size counts 16 bytes for the
 * flags record and 8 per entry, and writing emits the flags record and then the entries in list
 * order.
 */
package app.sheet;

final class ShapePropertyContainer
extends DrawingRecord2 {
   public ShapeFlagsRecord2 header3 = null;
   public ObjectList children10 = null;

   public ShapePropertyContainer() {
      this.setHeaderFields((byte)0, '\0', '\uf006');
      this.header3 = new ShapeFlagsRecord2();
      this.children10 = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void releaseResources() {
      if (this.header3 != null) {
         this.header3.release();
         this.header3 = null;
      }

      CurrencySymbols.releaseAll(this.children10);
      if (this.children10 != null) {
         this.children10.release();
         this.children10 = null;
      }

   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean result;
      if (result = super.readBody(stream)) {
         this.header3.readFields(stream);
         result = true;
      }

      boolean ok = result;

      // the header's count includes one entry that is not stored
      for(int i = 0; i < this.header3.top - 1; ++i) {
         IndexedRecord record = new IndexedRecord();
         result = ok;
         if (ok) {
            record.readFields(stream);
            result = true;
         }

         ok = result;
         CurrencySymbols.addItem(this.children10, record, false);
      }

      return ok;
   }

   @Override
   public final int getBodySize() {
      int size = super.getBodySize() + 16;
      int count = CurrencySymbols.sizeOf(this.children10);
      // Two records give 16 + (2 << 3) = 32 bytes beyond the base.
      return size + (count << 3);
   }

   @Override
   public final boolean writeBody(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      ok = ok && this.header3.writeFields(stream);
      int count = CurrencySymbols.sizeOrZero(this.children10);

      for(int i = 0; i < count; ++i) {
         IndexedRecord record = (IndexedRecord)CurrencySymbols.getItem(this.children10, i);
         ok = ok && record.writeFields(stream);
      }

      return ok;
   }

   /**
    * Appends a record with id 1 and count 7.
    */
   public final void addDefault(int first, int second) {
      IndexedRecord record = new IndexedRecord();
      record.id = 1;
      record.count = 7;
      CurrencySymbols.addItem(this.children10, record, false);
   }
}
