/*
 * Holds the plain fields of a font info record plus a Flags10Record that it creates and owns.
 * onRelease releases that record and drops the extraBytes reference, which starts out null.
 */
package app.sheet;

public final class FontInfoRecord extends IntArgRecord {
   public char firstChar = 0;
   public boolean flag = false;
   public char secondChar = 0;
   public short shortValue = 0;
   public byte firstByte = 0;
   public byte secondByte = 0;
   public Flags10Record flags = null;
   public byte[] extraBytes = null;

   public FontInfoRecord() {
      this.firstChar = 0;
      this.flag = false;
      this.secondChar = 0;
      this.shortValue = 0;
      this.firstByte = 0;
      this.secondByte = 0;
      this.flags = new Flags10Record();
      this.extraBytes = null;
   }

   @Override
   public final void onRelease() {
      if (this.flags != null) {
         this.flags.release();
         this.flags = null;
      }

      this.extraBytes = null;
   }
}
