/*
 * Groups one FontEntity with up to four optional FontEmbedDataBlock blobs, told apart by instance
 * 0 to 3. readFrom reads the entity, then a header, and fills each slot whose instance matches
 * before reading the next header. getRecordSize and writeTo walk the same entity-then-slots order,
 * so what is written reads back into the same slots. The group owns all five objects and releases
 * them in onRelease.
 */
package app.sheet;

final class FontEmbedGroup extends RefCountedObject {
   public FontEntity entity = null;
   public FontEmbedDataBlock dataBlock0 = null;
   public FontEmbedDataBlock dataBlock1 = null;
   public FontEmbedDataBlock dataBlock2 = null;
   public FontEmbedDataBlock dataBlock3 = null;

   public FontEmbedGroup() {
      // The entity always exists, while each blob slot stays null unless readFrom finds its
      // instance.
      this.entity = new FontEntity();
      this.dataBlock0 = null;
      this.dataBlock1 = null;
      this.dataBlock2 = null;
      this.dataBlock3 = null;
   }

   @Override
   public final void onRelease() {
      // Each field is nulled after release, so a second onRelease does nothing more.
      if (this.entity != null) {
         this.entity.release();
         this.entity = null;
      }

      if (this.dataBlock0 != null) {
         this.dataBlock0.release();
         this.dataBlock0 = null;
      }

      if (this.dataBlock1 != null) {
         this.dataBlock1.release();
         this.dataBlock1 = null;
      }

      if (this.dataBlock2 != null) {
         this.dataBlock2.release();
         this.dataBlock2 = null;
      }

      if (this.dataBlock3 != null) {
         this.dataBlock3.release();
         this.dataBlock3 = null;
      }
   }

   public final boolean readFrom(ByteArrayStream stream, ShapeTable table) {
      // If the entity read fails, no header is read and ok stays false.
      boolean entityRead = this.entity.canApply(stream, table);
      RecordHeader2 header = new RecordHeader2();
      boolean ok = false;
      if (entityRead) {
         header.readFrom(stream);
         ok = true;
      }

      // up to four optional data blobs follow, told apart by the header's instance
      RecordType2 blobType = RecordType2.RT_FontEmbedDataBlob;
      // The checks run in order 0 to 3 on the header most recently read, so blobs are only taken
      // in ascending instance order. A blob with instance 1 that comes after one with instance 2
      // matches no slot.
      if (header.recordType == (char)blobType.typeCode && header.instance == 0) {
         this.dataBlock0 = new FontEmbedDataBlock();
         this.dataBlock0.setHeader(header);
         // Once ok is false, a matching header still gets its slot object, but acceptsWith is
         // skipped and ok stays false.
         if (ok && this.dataBlock0.acceptsWith(stream, table)) {
            header.readFrom(stream);
            ok = true;
         } else {
            ok = false;
         }
      }

      blobType = RecordType2.RT_FontEmbedDataBlob;
      if (header.recordType == (char)blobType.typeCode && header.instance == 1) {
         this.dataBlock1 = new FontEmbedDataBlock();
         this.dataBlock1.setHeader(header);
         if (ok && this.dataBlock1.acceptsWith(stream, table)) {
            header.readFrom(stream);
            ok = true;
         } else {
            ok = false;
         }
      }

      blobType = RecordType2.RT_FontEmbedDataBlob;
      if (header.recordType == (char)blobType.typeCode && header.instance == 2) {
         this.dataBlock2 = new FontEmbedDataBlock();
         this.dataBlock2.setHeader(header);
         if (ok && this.dataBlock2.acceptsWith(stream, table)) {
            header.readFrom(stream);
            ok = true;
         } else {
            ok = false;
         }
      }

      blobType = RecordType2.RT_FontEmbedDataBlob;
      if (header.recordType == (char)blobType.typeCode && header.instance == 3) {
         this.dataBlock3 = new FontEmbedDataBlock();
         this.dataBlock3.setHeader(header);
         if (ok && this.dataBlock3.acceptsWith(stream, table)) {
            header.readFrom(stream);
            ok = true;
         } else {
            ok = false;
         }
      }

      // Moves the stream back over the header read last, which belongs to the record after this
      // one, whether or not any blob matched.
      stream.alignTo(8);
      header.release();
      return ok;
   }

   public final int getRecordSize() {
      int size = 0;
      // Sums the entity's size and the size of each present blob; null slots add nothing.
      size += this.entity.getMode();
      if (this.dataBlock0 != null) {
         size += this.dataBlock0.getMode();
      }

      if (this.dataBlock1 != null) {
         size += this.dataBlock1.getMode();
      }

      if (this.dataBlock2 != null) {
         size += this.dataBlock2.getMode();
      }

      if (this.dataBlock3 != null) {
         size += this.dataBlock3.getMode();
      }

      return size;
   }

   public final boolean writeTo(BufferStream stream, ShapeTable table) {
      // Writes the entity, then each present blob from slot 0 to slot 3. After the first false,
      // later parts are not written.
      boolean ok = this.entity.rejectsWith(stream, table);
      if (this.dataBlock0 != null) {
         ok = ok && this.dataBlock0.rejectsWith(stream, table);
      }

      if (this.dataBlock1 != null) {
         ok = ok && this.dataBlock1.rejectsWith(stream, table);
      }

      if (this.dataBlock2 != null) {
         ok = ok && this.dataBlock2.rejectsWith(stream, table);
      }

      if (this.dataBlock3 != null) {
         ok = ok && this.dataBlock3.rejectsWith(stream, table);
      }

      return ok;
   }
}
