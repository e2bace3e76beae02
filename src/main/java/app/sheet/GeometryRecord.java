/*
 * Body of two ints after the base. width is read with readIntSecond and height with readIntThird.
 * The header fields are 0, 0 and 0xF008, and the body is 8 bytes beyond the base.
 */
package app.sheet;

public final class GeometryRecord
extends DrawingRecord2 {
   public int width = 0;
   public int height = 0;

   public GeometryRecord() {
      this.setHeaderFields((byte)0, '\0', '\uf008');
      this.width = 0;
      this.height = 0;
   }

   @Override
   public final void releaseResources() {
   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean ok = super.readBody(stream);
      this.width = CurrencySymbols.readIntSecond(stream);
      // The two fields use different helpers, and writeBody uses the same pairing, so each value
      // round-trips through its own format.
      this.height = CurrencySymbols.readIntThird(stream);
      return ok;
   }

   @Override
   public final int getBodySize() {
      int size = super.getBodySize();
      size += 4;
      return size + 4;
   }

   @Override
   public final boolean writeBody(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      ok = ok && CurrencySymbols.writeIntSecond(stream, this.width);
      return ok && CurrencySymbols.writeIntThird(stream, this.height);
   }
}
