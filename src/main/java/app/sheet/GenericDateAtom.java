package app.sheet;

/**
 * Record RT_GenericDateMetaCharAtom: marks a date field in a text run. Its whole payload is one
 * 4-byte int, the position of the field in the text.
 */
final class GenericDateAtom extends RecordBase {
   public int storedValue = 0;

   public GenericDateAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_GenericDateMetaCharAtom.code);
      this.storedValue = 0;
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
      this.storedValue = CurrencySymbols.readIntFrom(stream);
      return true;
   }

   @Override
   public final int getMode() {
      int size = super.getMode();
      // Four bytes for the int after the header.
      size += 4;
      return size;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
      return CurrencySymbols.writeIntTo(stream, this.storedValue);
   }
}
