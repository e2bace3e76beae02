/*
 * Holds the storage bytes of an embedded object stored as record instance 0, where the whole
 * record body is the raw storage with no flags prefix. Reading allocates a buffer of the record
 * length and fills it; writing emits that buffer.
 */
package app.sheet;

final class UncompressedOleObjectStg extends RecordBase {
   private byte[] storageBytes = null;
   private int storageLength = 0;

   public UncompressedOleObjectStg() {
      super((byte)0, (char)0, (char)RecordType2.RT_ExternalOleObjectStg.typeId);
      this.storageBytes = null;
      this.storageLength = 0;
   }

   @Override
   public final void onRelease() {
      this.storageBytes = null;
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      // Unlike the compressed form, no 4-byte prefix is subtracted, so a length of 100 gives 100
      // storage bytes.
      this.storageLength = super.props.length;
      // A negative length is reset to zero so that a later write emits nothing, and the read
      // fails.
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
      return CurrencySymbols.writeBytesTo(stream, this.storageBytes, 0, this.storageLength);
   }
}
