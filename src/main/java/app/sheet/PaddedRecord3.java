package app.sheet;

public final class PaddedRecord3 extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      // start is taken before the base read. For example, 6 words put end at start + 12.
      int start = reader.getPosition();
      boolean ok = super.read(reader);
      // skip to the end of the record, whose length is counted in 16-bit words
      int end = start + (this.function << 1);
      reader.seek((long)end);
      return ok;
   }

   @Override
   public final int size5() {
      return super.size5();
   }
}
