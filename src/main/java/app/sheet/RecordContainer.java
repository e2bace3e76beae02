/*
 * Reads a header followed by a run of child records and keeps only the blip store entries.
 * readFrom calls prepare, reads the header, then loops over record headers. getSize and writeTo
 * walk the header and the kept children in the same order.
 */
package app.sheet;

public class RecordContainer
extends RefCountedObject {
   public ShapeContainer header = null;
   public ObjectList children = null;

   public RecordContainer() {
      this.header = null;
      this.children = CurrencySymbols.newEmptyList();
   }

   @Override
   public void releaseResources() {
      if (this.header != null) {
         this.header.release();
         this.header = null;
      }

      CurrencySymbols.releaseAll(this.children);
      if (this.children != null) {
         this.children.release();
         this.children = null;
      }

   }

   public final boolean readFrom(ByteArrayStream stream) {
      // The constructor leaves header null, so prepare must set it before readFields runs, or the
      // call throws.
      this.prepare();
      boolean ok = this.header.readFields(stream);
      DrawingRecord3 recordHeader = new DrawingRecord3();
      BoolFlag hasData = new BoolFlag(false);

      // Reading goes on while the previous step succeeded and the stream reports more data.
      while(ok && stream.ensureData(hasData)) {
         recordHeader.readFrom(stream);
         ok = true;
         DrawingRecord2 record = null;
         // Only 0xF007 records are parsed, as BlipStoreEntryRecord, and kept as children.
         if (recordHeader.recordType == '\uf007') {
            (record = new BlipStoreEntryRecord(BlipType.msoblipUNKNOWN)).setHeader(recordHeader);
            ok = record.readBody(stream);
         } else {
            // records outside this range end the container; step back over the header
            if (recordHeader.recordType < '\uf018' || recordHeader.recordType > '\uf117') {
               stream.alignTo(8);
               break;
            }

            // Records in the range 0xF018 to 0xF117 are skipped by their length and not kept.
            stream.skipBytes(recordHeader.length);
            continue;
         }

         CurrencySymbols.addItem(this.children, record, false);
      }

      // The shared header reader is released once the loop ends.
      recordHeader.release();
      return ok;
   }

   public final int getSize() {
      // Header size plus each child's total size, matching what writeTo emits.
      int size = 0 + this.header.getTotalSize();
      int count = CurrencySymbols.sizeOrZero(this.children);

      for(int i = 0; i < count; ++i) {
         DrawingRecord2 record = (DrawingRecord2)CurrencySymbols.getItem(this.children, i);
         size += record.getTotalSize();
      }

      return size;
   }

   public final boolean writeTo(BufferStream stream) {
      boolean ok = this.header.writeFields(stream);
      int count = CurrencySymbols.sizeOrZero(this.children);
      int i = 0;

      while(true) {
         if (i >= count) {
            return ok;
         }

         DrawingRecord2 record = (DrawingRecord2)CurrencySymbols.getItem(this.children, i);
         ok = ok && record.writeFields(stream);
         ++i;
      }
   }

   public void prepare() {
   }
}
