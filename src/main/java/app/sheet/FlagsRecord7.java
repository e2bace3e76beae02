/*
 * Holds four bytes that readFlags and writeFlags move in the same fixed order, first to fourth.
 * This keeps one record's read and write symmetric.
 */
package app.sheet;

final class FlagsRecord7 extends RefCountedObject {
   private byte first = 0;
   private byte second = 0;
   private byte third = 0;
   private byte fourth = 0;

   public FlagsRecord7() {
      this.first = 0;
      this.second = 0;
      this.third = 0;
      this.fourth = 0;
   }

   @Override
   public final void dispose() {
   }

   /**
    * Each byte is taken in field order and the method returns true whatever the stream holds, so a
    * caller cannot detect a short read here.
    */
   public final boolean readFlags(ByteArrayStream input) {
      this.first = CurrencySymbols.readByteFrom(input);
      this.second = CurrencySymbols.readByteFrom(input);
      this.third = CurrencySymbols.readByteFrom(input);
      this.fourth = CurrencySymbols.readByteFrom(input);
      return true;
   }

   /**
    * The && chain stops at the first failed write, so later bytes are skipped and false is
    * returned.
    */
   public final boolean writeFlags(BufferStream output) {
      boolean written = CurrencySymbols.writeByteTo(output, this.first);
      written = written && CurrencySymbols.writeByteTo(output, this.second);
      written = written && CurrencySymbols.writeByteTo(output, this.third);
      written = written && CurrencySymbols.writeByteTo(output, this.fourth);
      return written;
   }
}
