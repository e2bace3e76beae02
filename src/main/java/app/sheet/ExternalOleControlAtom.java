/*
 * OLE control atom holding one integer, read in acceptsWith and written back unchanged by
 * isEligibleWith.
 */
package app.sheet;

final class ExternalOleControlAtom extends RecordBase {
   private int controlFlags = 0;

   public ExternalOleControlAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_ExternalOleControlAtom.typeId);
      this.controlFlags = 0;
   }

   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      // acceptsWith returns true whatever this read produces.
      this.controlFlags = CurrencySymbols.readIntFrom(stream);
      return true;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      return CurrencySymbols.writeIntTo(stream, this.controlFlags);
   }
}
