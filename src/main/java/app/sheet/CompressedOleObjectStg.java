/*
 * Holds the storage bytes of an embedded object, stored as record instance 1 and prefixed by a
 * 4-byte flags integer. Reading takes the integer and then the rest of the record body; writing
 * emits both in the same order.
 */
package app.sheet;

final class CompressedOleObjectStg extends RecordBase {
   private int compressFlags = 0;
   private byte[] storageBytes = null;
   private int storageLength = 0;

   public CompressedOleObjectStg() {
      super((byte)0, (char)1, (char)RecordType2.RT_ExternalOleObjectStg.typeId);
      this.compressFlags = 0;
      this.storageBytes = null;
      this.storageLength = 0;
   }

   @Override
   public final void onRelease() {
      this.storageBytes = null;
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      this.compressFlags = CurrencySymbols.readIntFrom(stream);
      // The payload is the record length minus the 4-byte flags integer, so a length of 100 leaves
      // 96 storage bytes.
      this.storageLength = super.props.length - 4;
      // A length below 4 gives a negative size, which is reset to zero so that a later write emits
      // no bytes, and the read fails.
      if(this.storageLength < 0) {
         this.storageLength = 0;
         return false;
      }

      this.storageBytes = new byte[this.storageLength];
      boolean success = CurrencySymbols.readBytesFrom(stream, this.storageBytes, 0, this.storageLength, true);
      return success;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      boolean success = CurrencySymbols.writeIntTo(stream, this.compressFlags);
      if(success) {
         success = CurrencySymbols.writeBytesTo(stream, this.storageBytes, 0, this.storageLength);
      }

      return success;
   }
}
