package app.sheet;

/**
 * Record RT_OutlineTextRefAtom: stands in a shape for text that is stored in the outline (the
 * slide list with text). Its payload is one 4-byte int, the index of that text among the texts of
 * the slide.
 */
final class OutlineTextRef extends RecordBase {
   public int index = 0;

   public OutlineTextRef() {
      super((byte)0, (char)0, (char)RecordType2.RT_OutlineTextRefAtom.code);
      this.index = 0;
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
      this.index = CurrencySymbols.readIntFrom(stream);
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
      return CurrencySymbols.writeIntTo(stream, this.index);
   }
}
