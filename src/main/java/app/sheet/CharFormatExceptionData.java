/*
 * Holds one character format exception: a StyleFlags2 header followed by optional fields, each
 * present only when its header flag is set. read fills the header first and then reads each
 * optional field in a fixed order. write first resets the presence flags from which fields are
 * non-null, then writes in the same order read uses. getSize counts the bytes write emits. Each
 * setter stores a value and raises its flag, so a later write includes it.
 */
package app.sheet;

final class CharFormatExceptionData extends RefCountedObject {
   public StyleFlags2 header = null;
   public ProtectionFlags styleRun = null;
   public char[] primaryChars = null;
   public char[] secondaryChars = null;
   public char[] tertiaryChars = null;
   public char[] quaternaryChars = null;
   public short[] shortValues = null;
   public FourByteAtom byteQuad = null;
   public short[] trailingShorts = null;

   public CharFormatExceptionData() {
      this.header = new StyleFlags2();
      this.styleRun = null;
      this.primaryChars = null;
      this.secondaryChars = null;
      this.tertiaryChars = null;
      this.quaternaryChars = null;
      this.shortValues = null;
      this.byteQuad = null;
      this.trailingShorts = null;
   }

   @Override
   public void onRelease() {
      if(this.header != null) {
         this.header.release();
         this.header = null;
      }

      if(this.styleRun != null) {
         this.styleRun.release();
         this.styleRun = null;
      }

      this.primaryChars = null;
      this.secondaryChars = null;
      this.tertiaryChars = null;
      this.quaternaryChars = null;
      this.shortValues = null;
      if(this.byteQuad != null) {
         this.byteQuad.release();
         this.byteQuad = null;
      }

      this.trailingShorts = null;
   }

   public boolean read(ByteArrayStream in, ShapeTable table) {
      this.header.readFlags(in);
      // The style run block follows the header only when at least one of these bits is set or
      // indent is non-zero. Otherwise styleRun stays null and no bytes are consumed for it.
      if(this.header.bold || this.header.italic || this.header.underline || this.header.strikethrough || this.header.hidden || this.header.locked || this.header.wrapText || this.header.indent != 0) {
         this.styleRun = new ProtectionFlags();
         this.styleRun.readFlags(in);
      }

      // Each remaining field is one value guarded by its own flag and read in this fixed order.
      // write must keep exactly the same order, or the fields after a change would be misaligned.
      if(this.header.shrinkToFit) {
         this.primaryChars = new char[1];
         this.primaryChars[0] = CurrencySymbols.readChar(in);
      }

      if(this.header.rightToLeft) {
         this.secondaryChars = new char[1];
         this.secondaryChars[0] = CurrencySymbols.readChar(in);
      }

      if(this.header.merged) {
         this.tertiaryChars = new char[1];
         this.tertiaryChars[0] = CurrencySymbols.readChar(in);
      }

      if(this.header.rotated) {
         this.quaternaryChars = new char[1];
         this.quaternaryChars[0] = CurrencySymbols.readChar(in);
      }

      if(this.header.justified) {
         this.shortValues = new short[1];
         this.shortValues[0] = CurrencySymbols.readShort(in);
      }

      if(this.header.distributed) {
         this.byteQuad = new FourByteAtom();
         this.byteQuad.read(in);
      }

      if(this.header.quotePrefix) {
         this.trailingShorts = new short[1];
         this.trailingShorts[0] = CurrencySymbols.readShort(in);
      }

      return true;
   }

   public int getSize() {
      // The 4 header bytes; a present style run raises the total to 6 rather than adding to it.
      // Example: style run plus shrinkToFit and distributed gives 6 + 2 + 4 = 12.
      int size = 4;
      if(this.styleRun != null) {
         size = 6;
      }

      if(this.header.shrinkToFit) {
         size += 2;
      }

      if(this.header.rightToLeft) {
         size += 2;
      }

      if(this.header.merged) {
         size += 2;
      }

      if(this.header.rotated) {
         size += 2;
      }

      if(this.header.justified) {
         size += 2;
      }

      if(this.header.distributed) {
         size += 4;
      }

      if(this.header.quotePrefix) {
         size += 2;
      }

      return size;
   }

   public boolean write(BufferStream out, ShapeTable table) {
      // The presence flags are recomputed from which arrays are non-null, so a field assigned
      // directly, without its setter, is still written. The bits that trigger the style run are
      // not changed here.
      this.header.shrinkToFit = this.primaryChars != null;
      this.header.rightToLeft = this.secondaryChars != null;
      this.header.merged = this.tertiaryChars != null;
      this.header.rotated = this.quaternaryChars != null;
      this.header.justified = this.shortValues != null;
      this.header.distributed = this.byteQuad != null;
      this.header.quotePrefix = this.trailingShorts != null;
      boolean result = this.header.writeFlags(out);
      // styleRun is written whenever it exists, whatever the header bits that made read create it.
      if(this.styleRun != null) {
         result = result && this.styleRun.writeFlags(out);
      }

      // Each step is joined with &&, so after the first failed write the remaining fields are
      // skipped and false is returned.
      if(this.header.shrinkToFit) {
         result = result && CurrencySymbols.writeChar(out, this.primaryChars[0]);
      }

      if(this.header.rightToLeft) {
         result = result && CurrencySymbols.writeChar(out, this.secondaryChars[0]);
      }

      if(this.header.merged) {
         result = result && CurrencySymbols.writeChar(out, this.tertiaryChars[0]);
      }

      if(this.header.rotated) {
         result = result && CurrencySymbols.writeChar(out, this.quaternaryChars[0]);
      }

      if(this.header.justified) {
         result = result && CurrencySymbols.writeShort(out, this.shortValues[0]);
      }

      if(this.header.distributed) {
         result = result && this.byteQuad.write(out);
      }

      if(this.header.quotePrefix) {
         result = result && CurrencySymbols.writeShort(out, this.trailingShorts[0]);
      }

      return result;
   }

   /**
    * Replaces the field with a new one-element array and sets its flag, so getSize and write count
    * it.
    */
   public void setPrimaryChar(char c) {
      this.header.shrinkToFit = true;
      this.primaryChars = new char[1];
      this.primaryChars[0] = c;
   }

   public void setSecondaryChar(char c) {
      this.header.rightToLeft = true;
      this.secondaryChars = new char[1];
      this.secondaryChars[0] = c;
   }

   public void setTertiaryChar(char c) {
      this.header.merged = true;
      this.tertiaryChars = new char[1];
      this.tertiaryChars[0] = c;
   }

   /**
    * Unlike the other setters, this one reuses an existing array and only overwrites its single
    * slot.
    */
   public void setShortValue(short s) {
      this.header.justified = true;
      if(this.shortValues == null) {
         this.shortValues = new short[1];
      }

      this.shortValues[0] = s;
   }

   /**
    * Raises the distributed flag and stores a new FourByteAtom holding the four bytes as valueA
    * through valueD in argument order.
    */
   public void setByteQuad(byte first, byte second, byte third, byte fourth) {
      this.header.distributed = true;
      this.byteQuad = new FourByteAtom();
      this.byteQuad.valueA = first;
      this.byteQuad.valueB = second;
      this.byteQuad.valueC = third;
      this.byteQuad.valueD = fourth;
   }
}
