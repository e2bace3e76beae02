/*
 * Pair of ints, id then count, written in the same order they are read; ShapePropertyContainer
 * counts each record as 8 bytes.
 */
package app.sheet;

final class IndexedRecord
extends RefCountedObject {
   public int id = 0;
   public int count = 0;

   public IndexedRecord() {
      this.id = 0;
      this.count = 0;
   }

   public final boolean readFields(ByteArrayStream stream) {
      this.id = CurrencySymbols.readIntThird(stream);
      this.count = CurrencySymbols.readIntSecond(stream);
      return true;
   }

   public final boolean writeFields(BufferStream stream) {
      boolean ok = CurrencySymbols.writeIntThird(stream, this.id);
      return ok && CurrencySymbols.writeIntSecond(stream, this.count);
   }
}
