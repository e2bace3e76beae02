/*
 * Four ints, left, top, right and bottom, read and written in that order, 16 bytes in all.
 * ShapePropertyContainer reads this record first and uses top to decide how many IndexedRecord
 * entries follow it.
 */
package app.sheet;

final class ShapeFlagsRecord2
extends RefCountedObject {
   public int left = 0;
   public int top = 0;
   public int right = 0;
   public int bottom = 0;

   public ShapeFlagsRecord2() {
      this.left = 0;
      this.top = 0;
      this.right = 0;
      this.bottom = 0;
   }

   public final boolean readFields(ByteArrayStream stream) {
      this.left = CurrencySymbols.readIntSecond(stream);
      this.top = CurrencySymbols.readIntSecond(stream);
      this.right = CurrencySymbols.readIntSecond(stream);
      this.bottom = CurrencySymbols.readIntSecond(stream);
      return true;
   }

   public final boolean writeFields(BufferStream stream) {
      boolean ok = CurrencySymbols.writeIntSecond(stream, this.left);
      ok = ok && CurrencySymbols.writeIntSecond(stream, this.top);
      ok = ok && CurrencySymbols.writeIntSecond(stream, this.right);
      return ok && CurrencySymbols.writeIntSecond(stream, this.bottom);
   }
}
