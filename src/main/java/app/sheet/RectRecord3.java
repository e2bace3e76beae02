/*
 * Body of four ints, x1, y1, x2 and y2, read and written in that order with readIntAlt and
 * writeIntAlt. The constructor sets header fields 1, 0 and 0xF009, and the body is 16 bytes beyond
 * the base.
 */
package app.sheet;

final class RectRecord3
extends DrawingRecord2 {
   public int x1 = 0;
   public int y1 = 0;
   public int x2 = 0;
   public int y2 = 0;

   public RectRecord3() {
      this.setHeaderFields((byte)1, '\0', '\uf009');
      this.x1 = 0;
      this.y1 = 0;
      this.x2 = 0;
      this.y2 = 0;
   }

   @Override
   public final void releaseResources() {
   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean ok = super.readBody(stream);
      this.x1 = CurrencySymbols.readIntAlt(stream);
      this.y1 = CurrencySymbols.readIntAlt(stream);
      this.x2 = CurrencySymbols.readIntAlt(stream);
      this.y2 = CurrencySymbols.readIntAlt(stream);
      return ok;
   }

   @Override
   public final int getBodySize() {
      // One 4-byte int per coordinate: the base plus 4 × 4 = 16.
      int size = super.getBodySize() + 4;
      size += 4;
      size += 4;
      return size + 4;
   }

   @Override
   public final boolean writeBody(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      ok = ok && CurrencySymbols.writeIntAlt(stream, this.x1);
      ok = ok && CurrencySymbols.writeIntAlt(stream, this.y1);
      ok = ok && CurrencySymbols.writeIntAlt(stream, this.x2);
      return ok && CurrencySymbols.writeIntAlt(stream, this.y2);
   }
}
