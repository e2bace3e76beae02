/*
 * Reads and writes a font description: a 32-char face name, a charset byte, an option byte of
 * which bit 0 is kept, a byte of four flag bits and a pitch-and-family byte. getMode counts the
 * base size plus 68 bytes: 64 for the face name at two bytes per char, and one for each byte
 * field.
 */
package app.sheet;

final class FontEntity extends RecordBase {
   public char[] faceName = null;
   public byte charset = 0;
   public boolean optionFlag = false;
   public boolean flagsBit1 = false;
   public boolean flagsBit2 = false;
   public boolean flagsBit4 = false;
   public boolean flagsBit8 = false;
   public byte pitchFamily = 0;

   public FontEntity() {
      super((byte)0, (char)0, (char)RecordType2.RT_FontEntityAtom.typeCode);
      // Fixed at 32 chars, the count passed to both readCharArray and writeCharArray.
      this.faceName = new char[32];
      this.charset = 0;
      this.optionFlag = false;
      this.flagsBit1 = false;
      this.flagsBit2 = false;
      this.flagsBit4 = false;
      this.flagsBit8 = false;
      this.pitchFamily = 0;
   }

   @Override
   public final void onRelease() {
      // After release, faceName is null, so the entity must not be read or written again.
      this.faceName = null;
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
      CurrencySymbols.readCharArray(stream, this.faceName, 32);
      this.charset = CurrencySymbols.readByteFrom(stream);
      int optionByte = CurrencySymbols.readByteFrom(stream);
      this.optionFlag = (optionByte & 1) != 0;
      int flagsByte = CurrencySymbols.readByteFrom(stream);
      this.flagsBit1 = (flagsByte & 1) != 0;
      this.flagsBit2 = (flagsByte & 2) != 0;
      this.flagsBit4 = (flagsByte & 4) != 0;
      this.flagsBit8 = (flagsByte & 8) != 0;
      this.pitchFamily = CurrencySymbols.readByteFrom(stream);
      return true;
   }

   @Override
   public final int getMode() {
      int size = super.getMode();
      size += 64;
      size += 1;
      size += 1;
      size += 1;
      size += 1;
      return size;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
      boolean ok = CurrencySymbols.writeCharArray(stream, this.faceName, 0, 32);
      ok = ok && CurrencySymbols.writeByteTo(stream, this.charset);
      byte optionByte = (byte)(this.optionFlag ? 1 : 0);
      ok = ok && CurrencySymbols.writeByteTo(stream, optionByte);
      // Only bits 0 to 3 come back, so reading 27 writes 11.
      byte flagsByte = (byte)((this.flagsBit1 ? 1 : 0) | (this.flagsBit2 ? 2 : 0) | (this.flagsBit4 ? 4 : 0) | (this.flagsBit8 ? 8 : 0));
      ok = ok && CurrencySymbols.writeByteTo(stream, flagsByte);
      ok = ok && CurrencySymbols.writeByteTo(stream, this.pitchFamily);
      return ok;
   }
}
