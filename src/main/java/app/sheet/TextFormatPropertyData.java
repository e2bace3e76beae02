/*
 * Pairs a 32-bit value with a CharFormatExceptionData. read and write handle the int first and
 * then the exception data, stopping at the first failure.
 */
package app.sheet;

final class TextFormatPropertyData extends RefCountedObject {
   public int value = 0;
   public CharFormatExceptionData data = null;

   public TextFormatPropertyData(int i) {
      this.value = 0;
      this.data = new CharFormatExceptionData();
   }

   @Override
   public void onRelease() {
      if(this.data != null) {
         this.data.release();
         this.data = null;
      }

   }

   public boolean read(ByteArrayStream in, ShapeTable table) {
      boolean result = true;
      this.value = CurrencySymbols.readInt(in);
      result = result && this.data.read(in, table);
      return result;
   }

   public int getSize() {
      // The 4 bytes of value plus the data; for example, exception data of 6 bytes gives 10.
      return 4 + this.data.getSize();
   }

   public boolean write(BufferStream out, ShapeTable table) {
      boolean result = true;
      result = result && CurrencySymbols.writeInt(out, this.value);
      result = result && this.data.write(out, table);
      return result;
   }
}
