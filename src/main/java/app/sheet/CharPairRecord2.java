/*
 * Two chars read and written in the same order, first then second, through the readCharSecond and
 * writeCharSecond helpers.
 */
package app.sheet;

final class CharPairRecord2
extends RefCountedObject {
   private char first = 0;
   private char second = 0;

   public CharPairRecord2() {
      this.first = 0;
      this.second = 0;
   }

   public final boolean readFields(ByteArrayStream stream) {
      this.first = CurrencySymbols.readCharSecond(stream);
      this.second = CurrencySymbols.readCharSecond(stream);
      return true;
   }

   public final boolean writeFields(BufferStream stream) {
      boolean ok = CurrencySymbols.writeCharSecond(stream, this.first);
      // The second char is not written if writing the first one fails.
      return ok && CurrencySymbols.writeCharSecond(stream, this.second);
   }
}
