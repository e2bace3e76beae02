package app.sheet;

public final class ConditionalCharRecordB extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   public ConditionalCharRecordB() {
      this.marker = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      // start is taken before the base read, so the length check spans the whole record.
      int start = reader.getPosition();
      boolean ok = super.read(reader);
      this.marker = CurrencySymbols.readCharValue(reader);
      int end = reader.getPosition();
      // the record length is counted in 16-bit words; read the trailing short only if bytes remain
      if (end - start != this.function << 1) {
         CurrencySymbols.readShort(reader);
      }

      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      return total + 2;
   }

   public char marker;
}
