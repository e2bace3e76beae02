/*
 * Reads and writes a fixed entry of four integer fields. read keeps only the second field, as
 * firstValue. validate writes the fields as 0, firstValue (0), 0 and -1, and records a stream
 * position in secondValue.
 */
package app.sheet;

public final class IntPairRecord2 extends ListEntry {
   public int firstValue = 0;
   public int secondValue = 0;

   public IntPairRecord2() {
      this.firstValue = 0;
      this.secondValue = 0;
   }

   @Override
   public final void dispose() {
   }

   @Override
   public final boolean read(ByteArrayStream stream) {
      CurrencySymbols.readIntValue(stream);
      this.firstValue = CurrencySymbols.readIntAlt(stream);
      CurrencySymbols.readIntValue(stream);
      CurrencySymbols.readIntThird(stream);
      return true;
   }

   @Override
   public final boolean validate(BufferStream stream) {
      boolean ok = CurrencySymbols.writeIntValue(stream, 0);
      // The position is taken after the leading zero is written, so it marks where firstValue's
      // slot begins.
      this.secondValue = stream.position;
      this.firstValue = 0;
      ok = ok && CurrencySymbols.writeIntValue(stream, this.firstValue);
      ok = ok && CurrencySymbols.writeIntValue(stream, 0);
      ok = ok && CurrencySymbols.writeIntThird(stream, -1);
      return ok;
   }
}
