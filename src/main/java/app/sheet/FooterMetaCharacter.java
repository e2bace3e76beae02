/*
 * Reads and writes a single int value under the RT_FooterMetaCharAtom type code. getMode counts
 * the base size plus 4 for that int, and there is nothing to free on release.
 */
package app.sheet;

final class FooterMetaCharacter extends RecordBase {
   private int value = 0;

   public FooterMetaCharacter() {
      super((byte)0, (char)0, (char)RecordType2.RT_FooterMetaCharAtom.typeCode);
      this.value = 0;
   }

   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
      this.value = CurrencySymbols.readIntFrom(stream);
      return true;
   }

   @Override
   public final int getMode() {
      int size = super.getMode();
      size += 4;
      return size;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
      return CurrencySymbols.writeIntTo(stream, this.value);
   }
}
