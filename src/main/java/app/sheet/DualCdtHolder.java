/*
 * Adds two ChartFormat references, primary and secondary, to ShapeWrapper. copyTo carries both
 * across, but record size, read and write are all passed straight to the superclass, so the two
 * references take no part in serialization.
 */
package app.sheet;

public class DualCdtHolder extends ShapeWrapper {
   private ChartFormat primary = null;
   private ChartFormat secondary = null;

   public DualCdtHolder(RefCountedObject owner) {
      super(owner);
      this.primary = null;
      this.secondary = null;
   }

   /**
    * Dispose does nothing here, and both references stay in place.
    */
   @Override
   public void dispose() {
   }

   /**
    * Returns the primary format's parent rather than the primary itself, or null when no primary
    * is set.
    */
   public ChartFormat resolvePrimary() {
      ChartFormat parent = null;
      if(this.primary != null) {
         parent = this.primary.getParent();
      }

      return parent;
   }

   public ChartFormat getPrimary() {
      return this.primary;
   }

   public ChartFormat getSecondary() {
      return this.secondary;
   }

   public void setPrimary(ChartFormat primary) {
      this.primary = primary;
   }

   public void setSecondary(ChartFormat secondary) {
      // A secondary that is the same object as the current primary is ignored, and the previous
      // secondary is kept.
      if(secondary != this.primary) {
         this.secondary = secondary;
      }

   }

   @Override
   public void copyTo(ShapeWrapper target) {
      // The cast assumes the target is a DualCdtHolder. Both references are shared with the
      // target, not duplicated.
      super.copyTo(target);
      ((DualCdtHolder)target).primary = this.primary;
      ((DualCdtHolder)target).secondary = this.secondary;
   }

   @Override
   public int getRecordSize(LinkedSource source) {
      return super.getRecordSize(source);
   }

   @Override
   public void readFrom(byte[] data, IntHolder offset, LinkedSource source) {
      super.readFrom(data, offset, source);
   }

   @Override
   public void writeTo(byte[] data, IntHolder offset, LinkedSource source) {
      super.writeTo(data, offset, source);
   }
}
