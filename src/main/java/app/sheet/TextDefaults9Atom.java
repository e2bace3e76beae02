/*
 * Record of type RT_TextDefaults9Atom made of a TextDefaults9Data followed by a CharStyleProps
 * block. Read and write handle the two parts in that order, and size adds both to the base value.
 * The same order must hold on both sides for the bytes to line up.
 */
package app.sheet;

final class TextDefaults9Atom extends RecordBase {
   private TextDefaults9Data data = null;
   private CharStyleProps charProps = null;

   public TextDefaults9Atom() {
      super((byte)0, (char)0, (char)RecordType2.RT_TextDefaults9Atom.typeCode);
      this.data = new TextDefaults9Data();
      this.charProps = new CharStyleProps();
   }

   @Override
   public void onRelease() {
      if(this.data != null) {
         this.data.release();
         this.data = null;
      }

      if(this.charProps != null) {
         this.charProps.release();
         this.charProps = null;
      }

   }

   @Override
   public boolean acceptsWith(ByteArrayStream in, IdCounter context) {
      ShapeTable table = (ShapeTable)context;
      boolean result = true;
      // The && skips reading the char props once the data read fails, and false is returned.
      result = result && this.data.read(in, table);
      result = result && this.charProps.readRecord(in, table);
      return result;
   }

   @Override
   public int getMode() {
      return super.getMode() + this.data.getSize() + this.charProps.getSize();
   }

   @Override
   public boolean isEligibleWith(BufferStream out, IdCounter context) {
      ShapeTable table = (ShapeTable)context;
      boolean result = true;
      result = result && this.data.write(out, table);
      result = result && this.charProps.writeRecord(out, table);
      return result;
   }
}
