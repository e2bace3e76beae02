/*
 * Holds a fixed 16-byte record of two int row bounds, two short column bounds and four single-byte
 * values. readFrom fills it from a BinaryReader and matches writes it to an AlignedReader, both
 * through CurrencySymbols helpers. Both methods visit the fields in the same order and with the
 * same widths, so dataLength has to change along with them.
 */
package app.sheet;

final class CharacterProps extends RecordNode {
   private int firstRow;
   private int lastRow;
   private short firstCol;
   private short lastCol;
   private byte type;
   private byte style;
   private byte kind;
   private byte mode;
   
   public CharacterProps() {
      this.firstRow = 0;
      this.lastRow = 0;
      this.firstCol = 0;
      this.lastCol = 0;
      this.type = 0;
      this.style = 0;
      this.kind = 0;
      this.mode = 0;
      this.firstRow = 0;
      this.kind = 0;
      this.mode = 0;
   }
   
   @Override
   public final RecordNode newInstance() {
      return new CharacterProps();
   }
   
   /**
    * The fields are read in declaration order, with the same helper widths matches uses for
    * writing. result is never set to false, so this returns true whatever the reader did.
    */
   public final boolean readFrom(BinaryReader reader) {
      boolean result = true;
      this.firstRow = CurrencySymbols.readIntAlt(reader);
      this.lastRow = CurrencySymbols.readIntThird(reader);
      this.firstCol = CurrencySymbols.readShort(reader);
      this.lastCol = CurrencySymbols.readShort(reader);
      this.type = CurrencySymbols.readByte(reader);
      this.style = CurrencySymbols.readByte(reader);
      this.kind = CurrencySymbols.readByte(reader);
      this.mode = CurrencySymbols.readByte(reader);
      return result;
   }
   
   @Override
   public final int dataLength() {
      // two ints, two shorts and four bytes
      int length = 0;
      // The steps add 4+4+2+2+1+1+1+1 = 16, which must equal the bytes readFrom consumes and
      // matches emits.
      length += 4;
      length += 4;
      length += 2;
      length += 2;
      length += 1;
      length += 1;
      length += 1;
      length += 1;
      return length;
   }
   
   /**
    * Writes the fields in readFrom's order. Each write runs only if every earlier one succeeded,
    * so the first failed write stops further output and false is returned.
    */
   public final boolean matches(AlignedReader out) {
      boolean success;
      if (success = CurrencySymbols.writeIntAlt(out, this.firstRow)) {
         success = CurrencySymbols.writeIntThird(out, this.lastRow);
      }
      if (success) {
         success = CurrencySymbols.writeShort(out, this.firstCol);
      }
      if (success) {
         success = CurrencySymbols.writeShort(out, this.lastCol);
      }
      if (success) {
         success = CurrencySymbols.writeByte(out, this.type);
      }
      if (success) {
         success = CurrencySymbols.writeByte(out, this.style);
      }
      if (success) {
         success = CurrencySymbols.writeByte(out, this.kind);
      }
      if (success) {
         success = CurrencySymbols.writeByte(out, this.mode);
      }
      return success;
   }
}
