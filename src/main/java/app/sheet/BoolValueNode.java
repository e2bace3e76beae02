/*
 * Stores one byte that is read and written right after the base TimeVariant's own fields. getMode
 * adds one to the base value, where the float and int nodes add four.
 */
package app.sheet;

final class BoolValueNode extends TimeVariant {
   private byte flag = 0;

   public BoolValueNode() {
      super(TextVariantType.TL_TVT_Bool);
      this.flag = 0;
   }

   @Override
   public final void dispose() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream input, IdCounter counter) {
      // The base fields are read first so the byte is taken from where they end. The result
      // reports only the base read.
      boolean result = super.acceptsWith(input, counter);
      this.flag = CurrencySymbols.readByteFrom(input);
      return result;
   }

   @Override
   public final int getMode() {
      int mode = super.getMode();
      return mode + 1;
   }

   @Override
   public final boolean isEligibleWith(BufferStream output, IdCounter counter) {
      boolean result = super.isEligibleWith(output, counter);
      // The && skips writing the byte once the base write has failed, so a failed record is never
      // followed by a stray flag.
      result = result && CurrencySymbols.writeByteTo(output, this.flag);
      return result;
   }
}
