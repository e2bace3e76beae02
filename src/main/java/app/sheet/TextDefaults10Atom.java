/*
 * Record of type RT_TextDefaults10Atom whose body is a TextDefaults10Data. Read, write and size
 * are passed to that data with the context cast to ShapeTable, and release frees it.
 */
package app.sheet;

final class TextDefaults10Atom extends RecordBase {
   private TextDefaults10Data data = null;

   public TextDefaults10Atom() {
      super((byte)0, (char)0, (char)RecordType2.RT_TextDefaults10Atom.typeCode);
      this.data = new TextDefaults10Data();
   }

   @Override
   public void onRelease() {
      if(this.data != null) {
         this.data.release();
         this.data = null;
      }

   }

   @Override
   public boolean acceptsWith(ByteArrayStream in, IdCounter context) {
      ShapeTable table = (ShapeTable)context;
      return this.data.read(in, table);
   }

   @Override
   public int getMode() {
      // The base value plus the data's byte count from getSize.
      return super.getMode() + this.data.getSize();
   }

   @Override
   public boolean isEligibleWith(BufferStream out, IdCounter context) {
      ShapeTable table = (ShapeTable)context;
      return this.data.write(out, table);
   }
}
