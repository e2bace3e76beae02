/*
 * Hyperlink atom holding one unsigned value that is read in acceptsWith and written back unchanged
 * in isEligibleWith.
 */
package app.sheet;

final class ExternalHyperlinkAtom extends RecordBase {
   private int linkFlags = 0;

   public ExternalHyperlinkAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_ExternalHyperlinkAtom.typeId);
      this.linkFlags = 0;
   }

   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      // The read has no failure path here, so acceptsWith always returns true.
      this.linkFlags = CurrencySymbols.readUnsignedFrom(stream);
      return true;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      return CurrencySymbols.writeUnsignedTo(stream, this.linkFlags);
   }
}
