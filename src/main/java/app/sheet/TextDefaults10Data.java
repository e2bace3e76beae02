/*
 * Holds a text defaults body: a StyleFlags2 header, up to two optional characters, and a four-byte
 * field that is skipped on read and written back as zero. Each character's presence is tied to one
 * header flag. write resets those two flags from the fields before it writes.
 */
package app.sheet;

final class TextDefaults10Data extends RefCountedObject {
   private StyleFlags2 header = null;
   private char[] primaryChars = null;
   private char[] secondaryChars = null;

   public TextDefaults10Data() {
      this.header = new StyleFlags2();
      this.primaryChars = null;
      this.secondaryChars = null;
   }

   @Override
   public void onRelease() {
      if(this.header != null) {
         this.header.release();
         this.header = null;
      }

      this.primaryChars = null;
      this.secondaryChars = null;
   }

   public boolean read(ByteArrayStream in, ShapeTable table) {
      this.header.readFlags(in);
      if(this.header.vertical) {
         this.primaryChars = new char[1];
         this.primaryChars[0] = CurrencySymbols.readChar(in);
      }

      if(this.header.numberFormatSet) {
         this.secondaryChars = new char[1];
         this.secondaryChars[0] = CurrencySymbols.readChar(in);
      }

      if(this.header.fontSet) {
         // The four bytes are discarded. fontSet keeps its value, so write emits four zero bytes
         // in their place.
         in.skipBytes(4);
      }

      return true;
   }

   public int getSize() {
      // Example: with vertical and fontSet set, the size is 4 + 2 + 4 = 10.
      int size = 4;
      if(this.header.vertical) {
         size += 2;
      }

      if(this.header.numberFormatSet) {
         size += 2;
      }

      if(this.header.fontSet) {
         size += 4;
      }

      return size;
   }

   public boolean write(BufferStream out, ShapeTable table) {
      this.header.vertical = this.primaryChars != null;
      this.header.numberFormatSet = this.secondaryChars != null;
      boolean result = this.header.writeFlags(out);
      if(this.header.vertical) {
         result = result && CurrencySymbols.writeChar(out, this.primaryChars[0]);
      }

      if(this.header.numberFormatSet) {
         result = result && CurrencySymbols.writeChar(out, this.secondaryChars[0]);
      }

      if(this.header.fontSet) {
         result = result && CurrencySymbols.writeInt(out, 0);
      }

      return result;
   }
}
