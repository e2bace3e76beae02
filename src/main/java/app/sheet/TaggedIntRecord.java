/*
 * Body of one int that packs a 30-bit value with a flag in the top bit; it is read in readBody and
 * written in writeFields.
 */
package app.sheet;

final class TaggedIntRecord
extends DrawingRecord2 {
   private int value = 0;
   private boolean flag = false;

   public TaggedIntRecord() {
      this.value = 0;
      this.flag = false;
   }

   @Override
   public final void releaseResources() {
   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean ok = super.readBody(stream);
      int packed;
      // Bits 0 to 29 are the value and bit 31 is the flag; bit 30 is dropped on read and written
      // as zero.
      this.value = (packed = CurrencySymbols.readIntThird(stream)) & 0x3fffffff;
      this.flag = (packed & Integer.MIN_VALUE) != 0;
      return ok;
   }

   @Override
   public final int getBodySize() {
      int size = super.getBodySize();
      return size + 4;
   }

   @Override
   public final boolean writeFields(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      // A value of 5 with the flag set writes 0x80000005.
      int packed = this.value & 0x3fffffff | (this.flag ? Integer.MIN_VALUE : 0);
      return ok && CurrencySymbols.writeIntThird(stream, packed);
   }
}
