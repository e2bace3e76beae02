/*
 * Record body of one int value followed by an int whose low twelve bits map to twelve booleans.
 * Both constructors set header fields 2, a ShapeType code and 0xF00A; they differ only in which
 * ShapeType is used. readBody unpacks the flags word and writeBody packs it again, so the body is
 * always 8 bytes beyond the base.
 */
package app.sheet;

public final class FlagsRecord5
extends DrawingRecord2 {
   public int value = 0;
   public boolean bold = false;
   public boolean italic = false;
   public boolean flag4 = false;
   public boolean flag8 = false;
   public boolean flag16 = false;
   public boolean flag32 = false;
   public boolean flag64 = false;
   public boolean flag128 = false;
   public boolean flag256 = false;
   public boolean flag512 = false;
   public boolean flag1024 = false;
   public boolean flag2048 = false;

   public FlagsRecord5() {
      ShapeType shapeType;
      // The no-argument form uses msosptNotPrimitive; masking with 0xFFFF keeps the low 16 bits of
      // the code.
      this.setHeaderFields((byte)2, (char)((shapeType = ShapeType.msosptNotPrimitive).code & '\uffff'), (char)('\uf00a' & '\uffff'));
      this.value = 0;
      this.bold = false;
      this.italic = false;
      this.flag4 = false;
      this.flag8 = false;
      this.flag16 = false;
      this.flag32 = false;
      this.flag64 = false;
      this.flag128 = false;
      this.flag256 = false;
      this.flag512 = false;
      this.flag1024 = false;
      this.flag2048 = false;
   }

   public FlagsRecord5(ShapeType type) {
      ShapeType shapeType = type;
      this.setHeaderFields((byte)2, (char)(type.code & '\uffff'), (char)('\uf00a' & '\uffff'));
      this.value = 0;
      this.bold = false;
      this.italic = false;
      this.flag4 = false;
      this.flag8 = false;
      this.flag16 = false;
      this.flag32 = false;
      this.flag64 = false;
      this.flag128 = false;
      this.flag256 = false;
      this.flag512 = false;
      this.flag1024 = false;
      this.flag2048 = false;
   }

   @Override
   public final void releaseResources() {
   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean ok = super.readBody(stream);
      this.value = CurrencySymbols.readIntThird(stream);
      // Bit 0 is bold, bit 1 is italic, and bits 2 to 11 map to the flag fields named by their
      // mask, so 0x5 sets bold and flag4. Bits above 2048 are dropped and are not written back.
      int flags = CurrencySymbols.readIntThird(stream);
      this.bold = (flags & 1) != 0;
      this.italic = (flags & 2) != 0;
      this.flag4 = (flags & 4) != 0;
      this.flag8 = (flags & 8) != 0;
      this.flag16 = (flags & 16) != 0;
      this.flag32 = (flags & 32) != 0;
      this.flag64 = (flags & 64) != 0;
      this.flag128 = (flags & 128) != 0;
      this.flag256 = (flags & 256) != 0;
      this.flag512 = (flags & 512) != 0;
      this.flag1024 = (flags & 1024) != 0;
      this.flag2048 = (flags & 2048) != 0;
      return ok;
   }

   @Override
   public final int getBodySize() {
      // One 4-byte int for value and one for the flags word.
      int size = super.getBodySize() + 4;
      return size + 4;
   }

   @Override
   public final boolean writeBody(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      ok = ok && CurrencySymbols.writeIntThird(stream, this.value);
      // Rebuilds the mask from zero, one bit per true field; with bold and flag8 true it gives 1 |
      // 8 = 9.
      int flags = 0;
      if (this.bold) {
         flags |= 1;
      }

      if (this.italic) {
         flags |= 2;
      }

      if (this.flag4) {
         flags |= 4;
      }

      if (this.flag8) {
         flags |= 8;
      }

      if (this.flag16) {
         flags |= 16;
      }

      if (this.flag32) {
         flags |= 32;
      }

      if (this.flag64) {
         flags |= 64;
      }

      if (this.flag128) {
         flags |= 128;
      }

      if (this.flag256) {
         flags |= 256;
      }

      if (this.flag512) {
         flags |= 512;
      }

      if (this.flag1024) {
         flags |= 1024;
      }

      if (this.flag2048) {
         flags |= 2048;
      }

      return ok && CurrencySymbols.writeIntThird(stream, flags);
   }
}
