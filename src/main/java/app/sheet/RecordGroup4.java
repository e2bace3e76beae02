/*
 * Holds one record header (version, instance, record type, length) and an optional list of
 * RawTextAtom children, reading and writing itself through stream helpers. On read, accepts fills
 * the header, and hasRange parses child atoms until the bytes used since a start position reach a
 * given length. On write, rejectsWith writes the header, then the body through isEligibleWith,
 * then seeks back to rewrite the header with the measured body length; isBlocked writes the
 * children in list order. Subclasses can change the stored length through adjust and add traversal
 * inside accept through visitChildren.
 */
package app.sheet;

class RecordGroup4 extends NoOpRecord2 {
   public RecordHeader2 const_props;
   /**
    * Stays null until hasRange reads children, and dispose handles both the null and the filled
    * case.
    */
   public ObjectList const_children;

   public RecordGroup4(byte flags, char id, char atomType) {
      this.const_props = null;
      this.const_children = null;
      this.const_props = new RecordHeader2(flags, id, atomType);
      this.const_children = null;
   }

   @Override
   public void dispose() {
      if(this.const_props != null) {
         this.const_props.release();
         this.const_props = null;
      }

      CurrencySymbols.releaseAll(this.const_children);
      if(this.const_children != null) {
         this.const_children.release();
         this.const_children = null;
      }

   }

   public void copyFrom(RecordGroup4 src) {
      // Copies only the four header values; children are not copied. src must have a header.
      this.setContext(src.const_props);
   }

   @Override
   public final void setContext(FormatRun props) {
      RecordHeader2 header = (RecordHeader2)props;
      this.const_props.version = header.version;
      this.const_props.instance = header.instance;
      this.const_props.recordType = header.recordType;
      this.const_props.length = header.length;
   }

   @Override
   public int getMode() {
      return 8;
   }

   public int getPadding() {
      return 0;
   }

   @Override
   public final void setFlags(byte a, char b, char c) {
      this.const_props.version = a;
      this.const_props.instance = b;
      this.const_props.recordType = c;
   }

   @Override
   public final FormatRun getContext() {
      return this.const_props;
   }

   @Override
   public final boolean accepts(ByteArrayStream stream) {
      return this.const_props.readFrom(stream);
   }

   /**
    * Identity here. rejectsWith stores the result as the header length, so a subclass override
    * changes what is written, for example reporting a 30-byte body as some other value.
    */
   public int adjust(int length) {
      return length;
   }

   @Override
   public final boolean isEligible(BufferStream stream) {
      return this.const_props.writeTo(stream);
   }

   @Override
   public final boolean isBlocked(BufferStream stream, IdCounter shapeTable) {
      boolean valid = true;
      ShapeTable table = (ShapeTable)shapeTable;
      if(this.const_children != null) {
         int count = CurrencySymbols.sizeOrZero(this.const_children);

         for(int i = 0; i < count; ++i) {
            RawTextAtom child = (RawTextAtom)CurrencySymbols.itemAtRaw(this.const_children, i);
            valid = valid && child.rejectsWith(stream, table);
         }
      }

      return valid;
   }

   @Override
   public boolean rejectsWith(BufferStream stream, IdCounter shapeTable) {
      // Example: if the body starts at 120 and ends at 150, length becomes adjust(30). The header
      // is written again at orgPosition and the stream is left at 150. This depends on the header
      // taking the same number of bytes both times.
      int orgPosition = stream.position;
      ShapeTable table = (ShapeTable)shapeTable;
      boolean valid = this.isEligible(stream);
      int posHeader2 = stream.position;
      valid = valid && this.isEligibleWith(stream, table);
      int posAtom = stream.position;
      // the header is written again once the body length is known
      this.const_props.length = this.adjust(posAtom - posHeader2);
      if(valid && !stream.seekTo(orgPosition)) {
         valid = false;
      }

      valid = valid && this.isEligible(stream);
      if(valid && !stream.seekTo(posAtom)) {
         valid = false;
      }

      return valid;
   }

   @Override
   public final boolean hasRange(ByteArrayStream stream, IdCounter shapeTable, int start, int length) {
      boolean valid = true;
      ShapeTable table = (ShapeTable)shapeTable;
      if(stream.position - start < length) {
         this.const_children = this.const_children == null?new ObjectList():this.const_children;
         RecordHeader2 child = new RecordHeader2();
         child.readFrom(stream);
         valid = true;

         // Example: with start 0 and length 24, a header read that leaves the stream at 32 gives
         // 32 - 0 - 8 = 24. That is not below 24, so the loop stops.
         while(valid && stream.position - start - 8 < length) {
            RawTextAtom atom = new RawTextAtom(child.version, child.instance, child.recordType);
            // Added before parsing, so an atom whose parse fails still stays in the list.
            CurrencySymbols.addItem(this.const_children, atom, false);
            atom.setContext(child);
            if(valid && atom.acceptsWith(stream, table)) {
               child.readFrom(stream);
               valid = true;
            } else {
               valid = false;
            }
         }

         // the last header read lies past the end of this group
         stream.alignTo(8);
         child.release();
         return valid;
      }

      return valid;
   }

   @Override
   public final int getLevel() {
      int level = 0;
      if(this.const_children != null) {
         int count = CurrencySymbols.sizeOrZero(this.const_children);

         for(int i = 0; i < count; ++i) {
            RawTextAtom child = (RawTextAtom)CurrencySymbols.itemAtRaw(this.const_children, i);
            level += child.getMode();
         }
      }

      return level;
   }

   public final void accept(ObjectHolder2 visitor) {
      // visitChildren runs between attach and detach. Here it visits nothing, so a visitor sees
      // only this record's own pair of calls.
      visitor.attach(this);
      this.visitChildren(visitor);
      visitor.detach(this);
   }

   public void visitChildren(ObjectHolder2 visitor) {
   }
}
