/*
 * A fixed 20-byte record header followed by an optional raw payload. readRecordData reads three
 * chars kept by CharTriple, six single bytes, a code char, an attribute char and an int size, then
 * reads any bytes beyond 20 into payload. writeData writes the same fields in the same order, then
 * the payload, and lengthFor reports 20 plus the payload length. Attributes form a bit mask that
 * hasAttribute tests and clearAttribute changes.
 */
package app.sheet;

final class RecordHeader extends CharTriple {
   private byte kind = 0;
   private byte version = 0;
   private byte reserved1 = 0;
   private byte reserved2 = 0;
   private byte reserved3 = 0;
   private byte reserved4 = 0;
   private char code = 0;
   private int size = 0;
   private byte[] payload = null;
   private int payloadLength = 0;
   private char attributes = 0;

   /**
    * Returns the kind byte, read at offset 6 of the header after the three chars.
    */
   public final byte createBody() {
      return this.kind;
   }

   public final void setKind(byte kind) {
      this.kind = kind;
   }

   public final void setVersion(byte version) {
      this.version = version;
   }

   public final void setReserved1(byte reserved1) {
      this.reserved1 = reserved1;
   }

   public final void setReserved2(byte reserved2) {
      this.reserved2 = reserved2;
   }

   public final void setReserved3(byte reserved3) {
      this.reserved3 = reserved3;
   }

   public final void setReserved4(byte reserved4) {
      this.reserved4 = reserved4;
   }

   public final char getCode() {
      return this.code;
   }

   public final void setCode(char code) {
      this.code = code;
   }

   public final byte[] getPayload() {
      return this.payload;
   }

   public final int getPayloadLength() {
      return this.payloadLength;
   }

   @Override
   public final void dispose() {
      this.payload = null;
   }

   @Override
   public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int length) {
      boolean ok = true;
      this.setFirst(CurrencySymbols.readCharValue(reader));
      this.setSecond(CurrencySymbols.readCharValue(reader));
      this.setThird(CurrencySymbols.readCharValue(reader));
      this.kind = CurrencySymbols.readByte(reader);
      this.version = CurrencySymbols.readByte(reader);
      this.reserved1 = CurrencySymbols.readByte(reader);
      this.reserved2 = CurrencySymbols.readByte(reader);
      this.reserved3 = CurrencySymbols.readByte(reader);
      this.reserved4 = CurrencySymbols.readByte(reader);
      // Field widths add up to the fixed size: 3 chars make 6 bytes, 6 single bytes bring it to
      // 12, code and attributes make 16, and size makes 20.
      this.code = CurrencySymbols.readCharValue(reader);
      this.attributes = CurrencySymbols.readCharSecond(reader);
      this.size = CurrencySymbols.readIntSecond(reader);
      // Anything beyond the fixed 20-byte header is kept as raw payload.
      if(length > 20) {
         // Example: a length of 32 gives a 12-byte payload. A length of 20 or less leaves payload
         // and payloadLength as they were before the call.
         this.payloadLength = length - 20;
         this.payload = new byte[length - 20];
         ok = CurrencySymbols.readBytesChecked(reader, this.payload, 0, length - 20, true);
      }

      return ok;
   }

   @Override
   public final int lengthFor(Cursor2 cursor) {
      return 20 + this.payloadLength;
   }

   @Override
   public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
      // The && chain stops at the first failed write, so later fields are skipped and false is
      // returned. Bit 1 of attributes is always set on output, while the stored attributes field
      // itself is left unchanged.
      boolean ok = CurrencySymbols.writeCharValue(writer, this.getFirst())
            && CurrencySymbols.writeCharValue(writer, this.getSecond())
            && CurrencySymbols.writeCharValue(writer, this.getThird())
            && CurrencySymbols.writeByte(writer, this.kind)
            && CurrencySymbols.writeByte(writer, this.version)
            && CurrencySymbols.writeByte(writer, this.reserved1)
            && CurrencySymbols.writeByte(writer, this.reserved2)
            && CurrencySymbols.writeByte(writer, this.reserved3)
            && CurrencySymbols.writeByte(writer, this.reserved4)
            && CurrencySymbols.writeCharValue(writer, this.code)
            && CurrencySymbols.writeCharSecond(writer, (char)(this.attributes | 1))
            && CurrencySymbols.writeIntSecond(writer, this.size);

      byte[] payload = this.payload;
      if(payload != null) {
         // Writes payloadLength bytes, which is the count lengthFor adds beyond the 20 header
         // bytes.
         ok = ok && CurrencySymbols.writeBytesRange(writer, payload, 0, this.payloadLength);
      }

      return ok;
   }

   /**
    * Allocates a new array of length bytes, fills it from data through ArrayUtil.copyBytes, and
    * records length as the payload length.
    */
   public final void setPayload(byte[] data, int length) {
      this.payload = null;
      this.payload = new byte[length];
      ArrayUtil.copyBytes(this.payload, data, length);
      this.payloadLength = length;
   }

   /**
    * True only when every bit in attribute is set. For example, attributes 5 tested with 4 gives
    * true, since 5 & 4 is 4, but tested with 6 gives false, since 5 & 6 is 4.
    */
   public final boolean hasAttribute(char attribute) {
      return (this.attributes & attribute) == attribute;
   }

   /**
    * Sets the given bits when value is true and clears them when it is false.
    */
   public final void clearAttribute(char attribute, boolean value) {
      if(value) {
         this.attributes |= attribute;
      } else {
         this.attributes &= ~attribute;
      }
   }
}
