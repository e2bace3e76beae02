package app.sheet;

/**
 * Every override returns the base result unchanged, so reading, writing and the mode value match
 * TimeStringVariant exactly.
 */
final class PassthroughNode2 extends TimeStringVariant {
   public PassthroughNode2() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream input, IdCounter counter) {
      boolean result = super.acceptsWith(input, counter);
      return result;
   }

   @Override
   public final int getMode() {
      int mode = super.getMode();
      return mode;
   }

   @Override
   public final boolean isEligibleWith(BufferStream output, IdCounter counter) {
      boolean result = super.isEligibleWith(output, counter);
      return result;
   }
}
