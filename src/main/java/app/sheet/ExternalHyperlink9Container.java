/*
 * Hyperlink container whose body is a link atom, an optional string record and a flags atom.
 * Parsing reads the link atom, then reads one header ahead to see whether a string record follows;
 * if so the string is parsed and a further header is read. Whichever header is current then
 * belongs to the flags atom. Writing emits the link atom, the string only if it was present, and
 * the flags atom.
 */
package app.sheet;

final class ExternalHyperlink9Container extends RecordBase {
   private ExternalHyperlinkAtom2 hyperlinkAtom = null;
   private DefaultColorSchemeRecord hyperlinkString = null;
   private ExternalHyperlinkFlagsAtom hyperlinkData = null;

   public ExternalHyperlink9Container() {
      super((byte)15, (char)0, (char)RecordType2.RT_ExternalHyperlink9.typeId);
      this.hyperlinkAtom = new ExternalHyperlinkAtom2();
      this.hyperlinkString = null;
      this.hyperlinkData = new ExternalHyperlinkFlagsAtom();
   }

   @Override
   public final void onRelease() {
      if(this.hyperlinkAtom != null) {
         this.hyperlinkAtom.release();
         this.hyperlinkAtom = null;
      }

      if(this.hyperlinkString != null) {
         this.hyperlinkString.release();
         this.hyperlinkString = null;
      }

      if(this.hyperlinkData != null) {
         this.hyperlinkData.release();
         this.hyperlinkData = null;
      }

   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      boolean success = this.hyperlinkAtom.canApply(stream, (ShapeTable)ids);
      // One header object is reused for each look-ahead and released before return.
      RecordHeader2 header = new RecordHeader2();
      if(success) {
         // The header is read only after a successful link atom; otherwise it keeps its initial
         // values.
         header.readFrom(stream);
      }

      // The string record is optional
      if(header.recordType == (char)RecordType2.RT_CString.typeId) {
         this.hyperlinkString = new DefaultColorSchemeRecord();
         this.hyperlinkString.setHeader(header);
         if(success) {
            success = this.hyperlinkString.acceptsWith(stream, (ShapeTable)ids);
         }

         if(success) {
            header.readFrom(stream);
         }
      }

      // Without a string record, the header read straight after the link atom is the one handed to
      // the flags atom.
      this.hyperlinkData.setHeader(header);
      if(success) {
         success = this.hyperlinkData.acceptsWith(stream, (ShapeTable)ids);
      }

      header.release();
      return success;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      boolean success = this.hyperlinkAtom.rejectsWith(stream, ids);
      if(this.hyperlinkString != null && success) {
         success = this.hyperlinkString.rejectsWith(stream, ids);
      }

      if(success) {
         success = this.hyperlinkData.rejectsWith(stream, ids);
      }

      return success;
   }
}
