/*
 * Reads a fixed run of values without any parent read. It reads five discarded chars, a char kept
 * in flag, an int and a final char, and read always returns true.
 */
package app.sheet;

public final class CharFlagRecord extends RecordReader {
   @Override
   public final void onRelease() {
   }

   public CharFlagRecord() {
      this.flag = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      this.flag = CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readIntSecond(reader);
      CurrencySymbols.readCharValue(reader);
      return true;
   }

   @Override
   public final int size5() {
      // Seven chars at 2 each plus one int at 4 give 18, one term per read call, in the same order
      // as read.
      int total = 0 + 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 4;
      return total + 2;
   }

   public char flag;
}
