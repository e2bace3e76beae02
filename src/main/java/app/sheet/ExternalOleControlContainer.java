/*
 * Container for an external OLE control: a control atom and an object atom are required, followed
 * by optional string records with instances 1, 2 and 3 and an optional metafile record. Parsing
 * reads one header ahead and builds each optional child only when the header matches its type and
 * instance, then reads the next header. Optional records are therefore recognised only in the
 * order instance 1, 2, 3 and then metafile; an earlier-instance string appearing after a later one
 * is not picked up. Writing emits the children in the same order, skipping any that are absent.
 */
package app.sheet;

final class ExternalOleControlContainer extends RecordBase {
   private ExternalOleControlAtom controlAtom = null;
   /**
    * The only public field; other code can reach the object atom directly.
    */
   public ExternalOleObjectAtom controlStorage = null;
   private SingleCharPrototype firstString = null;
   private DefaultCStringRecord secondString = null;
   private DefaultRecordEncoding thirdString = null;
   private OpaqueRecord metaFile = null;

   public ExternalOleControlContainer() {
      super((byte)15, (char)0, (char)RecordType2.RT_ExternalOleControl.typeId);
      this.controlAtom = new ExternalOleControlAtom();
      // Only the two required children are created up front; the optional ones stay null unless
      // their header is found.
      this.controlStorage = new ExternalOleObjectAtom();
      this.firstString = null;
      this.secondString = null;
      this.thirdString = null;
      this.metaFile = null;
   }

   @Override
   public final void onRelease() {
      if(this.controlAtom != null) {
         this.controlAtom.release();
         this.controlAtom = null;
      }

      if(this.controlStorage != null) {
         this.controlStorage.release();
         this.controlStorage = null;
      }

      if(this.firstString != null) {
         this.firstString.release();
         this.firstString = null;
      }

      if(this.secondString != null) {
         this.secondString.release();
         this.secondString = null;
      }

      if(this.thirdString != null) {
         this.thirdString.release();
         this.thirdString = null;
      }

      if(this.metaFile != null) {
         this.metaFile.release();
         this.metaFile = null;
      }

   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      ShapeTable table = (ShapeTable)ids;
      boolean success = this.controlAtom.canApply(stream, table);
      if(success) {
         success = this.controlStorage.canApply(stream, table);
      }

      // One header object carries each look-ahead through every optional check and is released
      // before return.
      RecordHeader2 header = new RecordHeader2();
      if(success) {
         header.readFrom(stream);
      }

      // Optional child records, identified by the header just read
      if(header.recordType == (char)RecordType2.RT_CString.typeId && header.instance == 1) {
         this.firstString = new SingleCharPrototype();
         this.firstString.setHeader(header);
         if(success) {
            success = this.firstString.acceptsWith(stream, table);
         }

         if(success) {
            // Reading the next header here lets the following check see the record after this
            // string.
            header.readFrom(stream);
         }
      }

      if(header.recordType == (char)RecordType2.RT_CString.typeId && header.instance == 2) {
         this.secondString = new DefaultCStringRecord();
         this.secondString.setHeader(header);
         if(success) {
            success = this.secondString.acceptsWith(stream, table);
         }

         if(success) {
            header.readFrom(stream);
         }
      }

      if(header.recordType == (char)RecordType2.RT_CString.typeId && header.instance == 3) {
         this.thirdString = new DefaultRecordEncoding();
         this.thirdString.setHeader(header);
         if(success) {
            success = this.thirdString.acceptsWith(stream, table);
         }

         if(success) {
            header.readFrom(stream);
         }
      }

      // The metafile is the last optional child; the header read after it is not used by any
      // further check.
      if(header.recordType == (char)RecordType2.RT_MetaFile.typeId) {
         this.metaFile = new OpaqueRecord();
         this.metaFile.setHeader(header);
         if(success) {
            success = this.metaFile.acceptsWith(stream, table);
         }

         if(success) {
            header.readFrom(stream);
         }
      }

      // Alignment to 8 runs even when an earlier step failed.
      stream.alignTo(8);
      header.release();
      return success;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      boolean success = this.controlAtom.rejectsWith(stream, ids);
      if(success) {
         success = this.controlStorage.rejectsWith(stream, ids);
      }

      // Each optional child is written only when it was created during parsing and all earlier
      // writes succeeded.
      if(this.firstString != null && success) {
         success = this.firstString.rejectsWith(stream, ids);
      }

      if(this.secondString != null && success) {
         success = this.secondString.rejectsWith(stream, ids);
      }

      if(this.thirdString != null && success) {
         success = this.thirdString.rejectsWith(stream, ids);
      }

      if(this.metaFile != null && success) {
         success = this.metaFile.rejectsWith(stream, ids);
      }

      return success;
   }
}
