/*
 * Envelope flags record carrying three booleans stored in bits 0, 1 and 3 of one integer; bit 2 is
 * neither read nor written.
 */
package app.sheet;

final class EnvelopeFlagsAtom extends RecordBase {
   private boolean Flag1 = false;
   private boolean Flag2 = false;
   private boolean Flag3 = false;

   public EnvelopeFlagsAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_EnvelopeFlags9Atom.typeId);
      this.Flag1 = false;
      this.Flag2 = false;
      this.Flag3 = false;
   }

   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      int flags = CurrencySymbols.readIntFrom(stream);
      this.Flag1 = (flags & 1) != 0;
      this.Flag2 = (flags & 2) != 0;
      // Flag3 reads mask 8 (bit 3), not 4, so a value of 11 (1 + 2 + 8) sets all three flags.
      this.Flag3 = (flags & 8) != 0;
      return true;
   }

   @Override
   public final int getMode() {
      int length = super.getMode();
      // Adds the 4 bytes of the flags integer to the base value.
      length += 4;
      return length;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      int flags = 0;
      flags |= (this.Flag1?1:0) << 0;
      flags |= (this.Flag2?1:0) << 1;
      // The shift of 3 mirrors the mask 8 used when reading, so Flag3 returns to the same bit.
      flags |= (this.Flag3?1:0) << 3;
      return CurrencySymbols.writeIntTo(stream, flags);
   }
}
