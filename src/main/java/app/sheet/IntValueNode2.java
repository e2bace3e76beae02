/*
 * Stores one int, kept public in count, after the base TimeVariant's fields, read and written in
 * that order. getMode adds four to the base value.
 */
package app.sheet;

final class IntValueNode2 extends TimeVariant {
   public int count = 0;

   public IntValueNode2() {
      super(TextVariantType.TL_TVT_Int);
      this.count = 0;
   }

   @Override
   public final void dispose() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream input, IdCounter counter) {
      // The base is read first, then the int. The result reflects only the base read.
      boolean result = super.acceptsWith(input, counter);
      this.count = CurrencySymbols.readIntFrom(input);
      return result;
   }

   @Override
   public final int getMode() {
      int mode = super.getMode();
      return mode + 4;
   }

   @Override
   public final boolean isEligibleWith(BufferStream output, IdCounter counter) {
      // If the base write fails, && skips the int and false is returned.
      boolean result = super.isEligibleWith(output, counter);
      result = result && CurrencySymbols.writeIntTo(output, this.count);
      return result;
   }
}
