/*
 * Property key packed into one 16-bit char, holding a 14-bit code and two flags. readFields
 * unpacks it and writeFields packs it the same way.
 */
package app.sheet;

final class PropertyValue
extends RefCountedObject {
   public char code = 0;
   public boolean isFlagged = false;
   public boolean isLocked = false;

   public PropertyValue() {
      this.code = 0;
      this.isFlagged = false;
      this.isLocked = false;
   }

   public final boolean readFields(ByteArrayStream stream) {
      // low 14 bits hold the code, bit 14 the flag, bit 15 the lock
      char packed = CurrencySymbols.readCharSecond(stream);
      this.code = (char)(packed & '\uffff' & 16383 & '\uffff');
      this.isFlagged = (packed & 16384) != 0;
      this.isLocked = (packed & '\uffff' & '\u8000') != 0;
      return true;
   }

   public final boolean writeFields(BufferStream stream) {
      // Codes above 16383 lose their high bits here; code 0x104, flagged and locked, packs to
      // 0xC104.
      char packed = (char)(this.code & '\uffff' & 16383 & '\uffff');
      packed = (char)(packed | (this.isFlagged ? 16384 : 0));
      packed = (char)(packed | (this.isLocked ? '\u8000' : 0));
      return CurrencySymbols.writeCharSecond(stream, packed);
   }
}
