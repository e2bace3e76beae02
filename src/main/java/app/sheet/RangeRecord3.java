/*
 * Holds a 16-bit type and a 16-bit flag word and moves them through a 12-byte block. readFrom and
 * checkMatch go through the reader and writer helpers, while fillBytes and writeBytes work
 * straight on a byte array and advance the IntHolder offset by all 12 bytes. The 8 bytes after the
 * flags are never kept: they are skipped on read and written as zeros. attach and canAttach copy
 * and compare just these two fields.
 */
package app.sheet;

/**
 * Header that starts a future record (FrtHeader of the BIFF8 format): the record type, a 2-byte
 * flag word (bit 0 fFrtRef, bit 1 fFrtAlert) and 8 reserved bytes, written as zero. 12 bytes in
 * all.
 */
final class RangeRecord3 extends RecordNode {
   public char code = 0;
   public char flags = 0;

   public RangeRecord3() {
      this.code = 0;
      this.flags = 0;
   }

   public final boolean readFrom(BinaryReader reader) {
      this.code = CurrencySymbols.readCharValue(reader);
      this.flags = CurrencySymbols.readCharValue(reader);
      // Read only to move past them; the buffer is dropped afterwards.
      byte[] reserved = new byte[8];
      return CurrencySymbols.readBytesChecked(reader, reserved, 0, 8, true);
   }

   /**
    * Writes the header: type, flags and the 8 reserved zero bytes.
    */
   public final boolean checkMatch(AlignedReader writer) {
      boolean ok = CurrencySymbols.writeCharValue(writer, this.code);
      ok = ok && CurrencySymbols.writeCharValue(writer, this.flags);
      ok = ok && CurrencySymbols.writeBytesRange(writer, new byte[8], 0, 8);
      return ok;
   }

   @Override
   public final boolean fillBytes(byte[] data, IntHolder offset) {
      int position = offset.value;
      // Little-endian, low byte first: bytes 0x66 and 0x08 give 0x0866.
      this.code = (char)((data[position] & 255) + ((data[position + 1] & 255) << 8));
      this.flags = (char)((data[position + 2] & 255) + ((data[position + 3] & 255) << 8));
      offset.value = position + 12;
      return true;
   }

   @Override
   public final int dataLength() {
      return 12;
   }

   @Override
   public final boolean writeBytes(byte[] data, IntHolder offset) {
      int position = offset.value;
      data[position] = (byte)this.code;
      data[position + 1] = (byte)(this.code >>> 8);
      data[position + 2] = (byte)this.flags;
      data[position + 3] = (byte)(this.flags >>> 8);
      // The reserved bytes are zeroed each time, whatever the array held there before.
      for (int i = 4; i < 12; i++) {
         data[position + i] = 0;
      }
      offset.value = position + 12;
      return true;
   }

   @Override
   public final RecordNode newInstance() {
      return new RangeRecord3();
   }

   @Override
   public final void attach(RecordNode node) {
      super.attach(node);
      // The cast throws ClassCastException when node is of another type.
      RangeRecord3 source = (RangeRecord3)node;
      this.code = source.code;
      this.flags = source.flags;
   }

   @Override
   public final boolean canAttach(RecordNode node) {
      RangeRecord3 other = (RangeRecord3)node;
      return this.code == other.code && this.flags == other.flags;
   }
}
