/*
 * Reads without any parent read: an int, a char, the owned SmallRecord, a char, an int and a char;
 * read always returns true.
 */
package app.sheet;

public final class ObjectHeaderRecord extends RecordReader {
   @Override
   public final void onRelease() {
      if (this.child != null) {
         this.child.release();
         this.child = null;
      }

   }

   public ObjectHeaderRecord() {
      this.child = null;
      this.child = new SmallRecord();
   }

   @Override
   public final boolean read(BinaryReader reader) {
      CurrencySymbols.readIntSecond(reader);
      CurrencySymbols.readCharValue(reader);
      this.child.read(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readIntSecond(reader);
      CurrencySymbols.readCharValue(reader);
      return true;
   }

   @Override
   public final int size5() {
      // A constant not derived from the child. The two ints and three chars come to 14, leaving 8
      // of the 22 for the child.
      return 22;
   }

   private SmallRecord child;
}
