/*
 * Pairs a CharRecord3 header with a CharFlagRecord2 body. They are read and written in that order
 * as one entry with a dataLength of 4.
 */
package app.sheet;

final class PairedCharRecord extends RecordNode {
   private CharRecord3 header;
   private CharFlagRecord2 body;

   public PairedCharRecord() {
      this.header = null;
      this.body = null;
      this.header = new CharRecord3();
      this.body = new CharFlagRecord2();
   }

   @Override
   public final void dispose() {
      if(this.header != null) {
         this.header.release();
         this.header = null;
      }

      if(this.body != null) {
         this.body.release();
         this.body = null;
      }

   }

   public final boolean readFrom(BinaryReader reader) {
      this.header.readFrom(reader);
      this.body.readFrom(reader);
      return true;
   }

   @Override
   public final int dataLength() {
      return 4;
   }

   public final boolean writeTo(AlignedReader writer) {
      return this.header.writeTo(writer) && this.body.writeTo(writer);
   }

   /**
    * An entry whose flagA is already set is left alone and reported as rejected. Otherwise, if the
    * matcher contains the point (body index, header value), flagA is set. If not, advancePair may
    * shift both values. It returns true only when flagA stays clear, which
    * FormulaSetRecord.acceptEdit uses to keep the entry.
    */
   @Override
   public final boolean acceptEdit(RangeMatcher2 matcher) {
      if(!this.body.flagA) {
         CharHolder headerHolder = new CharHolder(this.header.value);
         CharHolder indexHolder = new CharHolder(this.body.index);
         if(matcher.containsPoint(indexHolder.value, headerHolder.value)) {
            this.body.flagA = true;
         } else if(matcher.advancePair(indexHolder, headerHolder)) {
            this.header.value = headerHolder.value;
            this.body.index = indexHolder.value;
         }
      }

      return !this.body.flagA;
   }
}
