/*
 * A SingleChildRecord that picks its child type from the header before the body is read.
 */
package app.sheet;

public final class RecordFactoryAtom
extends SingleChildRecord {
   @Override
   public final void releaseResources() {
   }

   // creates the child record that matches the header's record type
   @Override
   public final void beforeRead() {
      DrawingRecord2 record = null;
      switch(this.header.recordType) {
      case '\uf012':
         record = new SixIntRecord();
         break;
      case '\uf014':
         record = new OffsetPairRecord();
         break;
      case '\uf017':
         record = new RangePairRecord();
         break;
      default:
         break;
      }

      // Any earlier child is released before it is replaced, and an unknown type leaves child
      // null.
      if (this.child != null) {
         this.child.release();
         this.child = null;
      }

      this.child = record;
      if (record != null) {
         // Links the new child back to this atom.
         record.parent = this;
      }

   }
}
