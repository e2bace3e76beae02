/*
 * Stores one float after the base TimeVariant's fields, read and written in that order. getMode
 * adds four to the base value.
 */
package app.sheet;

final class FloatValueNode extends TimeVariant {
   private float value = 0.0F;

   public FloatValueNode() {
      super(TextVariantType.TL_TVT_Float);
      this.value = 0.0F;
   }

   @Override
   public final void dispose() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream input, IdCounter counter) {
      // The base reads its fields before the float, and the returned flag comes from the base read
      // alone.
      boolean result = super.acceptsWith(input, counter);
      this.value = CurrencySymbols.readFloatFrom(input);
      return result;
   }

   @Override
   public final int getMode() {
      int mode = super.getMode();
      return mode + 4;
   }

   @Override
   public final boolean isEligibleWith(BufferStream output, IdCounter counter) {
      boolean result = super.isEligibleWith(output, counter);
      // The float is written only if the base write succeeded, because && short-circuits.
      result = result && CurrencySymbols.writeFloatTo(output, this.value);
      return result;
   }
}
