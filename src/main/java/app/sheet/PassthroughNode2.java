/*
 * Adds no fields or behaviour: every override hands straight to TimeStringVariant, so reading,
 * writing and getMode act exactly as in the base.
 */
package app.sheet;

final class PassthroughNode2 extends TimeStringVariant {
   public PassthroughNode2() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream input, IdCounter counter) {
      return super.acceptsWith(input, counter);
   }

   @Override
   public final int getMode() {
      return super.getMode();
   }

   @Override
   public final boolean isEligibleWith(BufferStream output, IdCounter counter) {
      return super.isEligibleWith(output, counter);
   }
}
