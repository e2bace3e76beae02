/*
 * Wraps a CharFormatExceptionData as a record of type RT_TextCharFormatExceptionAtom. Read, write
 * and size calls are passed to that data object, with the context cast to ShapeTable. Release
 * frees the data.
 */
package app.sheet;

final class CharFormatExceptionAtom extends RecordBase {
   public CharFormatExceptionData data = null;

   public CharFormatExceptionAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_TextCharFormatExceptionAtom.typeCode);
      this.data = new CharFormatExceptionData();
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
      // The record size is the base value plus the byte count the data reports for its current
      // fields.
      return super.getMode() + this.data.getSize();
   }

   @Override
   public boolean isEligibleWith(BufferStream out, IdCounter context) {
      ShapeTable table = (ShapeTable)context;
      return this.data.write(out, table);
   }
}
