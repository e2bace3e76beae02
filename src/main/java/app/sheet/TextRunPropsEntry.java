/*
 * Groups three records that sit back to back in each entry: a CharStyleProps, a TextDefaults9Data
 * and a TextSpecialInfoData. read, byteSize and write visit them in that same order, so the stream
 * layout depends on keeping the three methods aligned. dispose releases all three.
 */
package app.sheet;

final class TextRunPropsEntry extends RefCountedObject {
   private CharStyleProps styleRun;
   private TextDefaults9Data paraRun;
   private TextSpecialInfoData runs;
   
   public TextRunPropsEntry() {
      this.styleRun = null;
      this.paraRun = null;
      this.runs = null;
      this.styleRun = new CharStyleProps();
      this.paraRun = new TextDefaults9Data();
      this.runs = new TextSpecialInfoData();
   }
   
   @Override
   public final void dispose() {
      if(this.styleRun != null) {
         this.styleRun.release();
         this.styleRun = null;
      }

      if(this.paraRun != null) {
         this.paraRun.release();
         this.paraRun = null;
      }

      if(this.runs != null) {
         this.runs.release();
         this.runs = null;
      }

   }
   
   /**
    * A failed read short-circuits the rest, leaving the later parts in their freshly constructed
    * state.
    */
   public final boolean read(ByteArrayStream stream, ShapeTable table) {
      boolean result = true;
      result = result && this.styleRun.readRecord(stream, table);
      result = result && this.paraRun.read(stream, table);
      result = result && this.runs.readFrom(stream, table);
      return result;
   }
   
   public final int byteSize() {
      int size = 0;
      size += this.styleRun.getSize();
      size += this.paraRun.getSize();
      size += this.runs.getSize();
      return size;
   }
   
   /**
    * Writes in the same order as read. The first failed write skips the rest and returns false.
    */
   public final boolean write(BufferStream out, ShapeTable table) {
      boolean result = true;
      result = result && this.styleRun.writeRecord(out, table);
      result = result && this.paraRun.write(out, table);
      result = result && this.runs.writeTo(out, table);
      return result;
   }
}
