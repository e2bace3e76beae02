/*
 * Holds a StyleFlags2 header and an optional level stored in a 32-bit int when leftToRight is set.
 * Only the low 4 bits are kept on read and on write, so the level is in 0 to 15. For example, a
 * stored 0x13 reads as 3.
 */
package app.sheet;

final class TextDefaults9Data extends RefCountedObject {
   private StyleFlags2 header = null;
   private int indentLevel = 0;

   public TextDefaults9Data() {
      this.header = new StyleFlags2();
      this.indentLevel = 0;
   }

   @Override
   public void onRelease() {
      if(this.header != null) {
         this.header.release();
         this.header = null;
      }

   }

   public boolean read(ByteArrayStream in, ShapeTable table) {
      this.header.readFlags(in);
      if(this.header.leftToRight) {
         this.indentLevel = CurrencySymbols.readInt(in) & 15;
      }

      return true;
   }

   public int getSize() {
      int size = 4;
      if(this.header.leftToRight) {
         size += 4;
      }

      return size;
   }

   public boolean write(BufferStream out, ShapeTable table) {
      boolean result = this.header.writeFlags(out);
      if(this.header.leftToRight) {
         int level = this.indentLevel & 15;
         result = result && CurrencySymbols.writeInt(out, level);
      }

      return result;
   }
}
