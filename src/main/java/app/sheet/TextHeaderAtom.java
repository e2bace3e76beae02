/*
 * Record of type RT_TextHeaderAtom holding one TextType, read and written as a 32-bit int. The
 * type defaults to Tx_TYPE_TITLE, and the body is 4 bytes beyond the base size.
 */
package app.sheet;

final class TextHeaderAtom extends RecordBase {
   public TextType textType = TextType.Tx_TYPE_TITLE;

   public TextHeaderAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_TextHeaderAtom.typeCode);
      this.textType = TextType.Tx_TYPE_TITLE;
   }

   @Override
   public void onRelease() {
   }

   @Override
   public boolean acceptsWith(ByteArrayStream in, IdCounter context) {
      // How an unknown code maps is left to fromValue; read reports success whatever the value.
      TextType type = TextType.fromValue(CurrencySymbols.readInt(in));
      this.textType = type;
      return true;
   }

   @Override
   public int getMode() {
      int size = super.getMode();
      size += 4;
      return size;
   }

   @Override
   public boolean isEligibleWith(BufferStream out, IdCounter context) {
      return CurrencySymbols.writeIntAlt(out, this.textType.value);
   }
}
