package app.sheet;

/**
 * Holds one lazily attached timeline part and an ordered list of slide master parts; release frees
 * both and leaves both fields null.
 */
public final class TimelineHolder extends BaseContainer {
   private TimelinePart timeline = null;
   public ObjectList sequence = null;

   public TimelineHolder(PresentationPackage document) {
      super(document);
      this.timeline = null;
      this.sequence = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void release() {
      if (this.timeline != null) {
         // Clearing the field after dispose stops a repeated release from disposing the same part
         // again.
         this.timeline.dispose();
         this.timeline = null;
      }

      CurrencySymbols.releaseAll(this.sequence);
      if (this.sequence != null) {
         this.sequence.release();
         this.sequence = null;
      }

   }

   public final TimelinePart loadRelations() {
      TimelinePart result = null;
      // Attached only on the first call; later calls reuse the stored part. If attaching yields
      // null, the method returns null.
      if (this.timeline == null) {
         this.timeline = PresentationBuilder.attachThemeRelation(this, this.document);
      }

      if (this.timeline != null) {
         result = this.timeline == null ? null : (TimelinePart)this.timeline.resolve();
      }

      return result;
   }

   public final SlideMasterPart getItem(int i) {
      SlideMasterPart item;
      return (SlideMasterPart)(item = (SlideMasterPart)CurrencySymbols.getItem(this.sequence, i));
   }

   public final void addItem(SlideMasterPart sm) {
      CurrencySymbols.addItem(this.sequence, sm, true);
   }
}
