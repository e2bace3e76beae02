package app.sheet;

public final class ConditionalShortRecordB extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      CurrencySymbols.readCharValue(reader);
      // A length of 5 words marks the optional trailing short. size applies the same test.
      if (this.sizeInWords == 5) {
         CurrencySymbols.readShort(reader);
      }

      return ok;
   }

   @Override
   public final int size() {
      // Base plus 2 for the char, plus 2 more when the length is 5 words.
      int total = super.size();
      total += 2;
      if (this.sizeInWords == 5) {
         total += 2;
      }

      return total;
   }
}
