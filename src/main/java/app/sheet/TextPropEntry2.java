/*
 * Wraps one TextSpecialInfoData and forwards reading, sizing and writing to it, so an entry's byte
 * size is exactly that record's size. dispose releases the wrapped record.
 */
package app.sheet;

final class TextPropEntry2 extends RefCountedObject {
   private TextSpecialInfoData runs;
   
   public TextPropEntry2() {
      this.runs = null;
      this.runs = new TextSpecialInfoData();
   }
   
   @Override
   public final void dispose() {
      if(this.runs != null) {
         this.runs.release();
         this.runs = null;
      }
   }
   
   /**
    * Returns whatever readFrom reports, with the ShapeTable passed through unchanged.
    */
   public final boolean read(ByteArrayStream stream, ShapeTable table) {
      boolean result;
      return result = this.runs.readFrom(stream, table);
   }
   
   public final int byteSize() {
      int size = 0;
      size += this.runs.getSize();
      return size;
   }
   
   public final boolean write(BufferStream out, ShapeTable table) {
      boolean result;
      return result = this.runs.writeTo(out, table);
   }
}
