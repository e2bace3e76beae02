package app.sheet;

/**
 * Holds one lazily attached notes master part and an ordered list of slide master parts; release
 * frees both and leaves both fields null.
 */
public final class TimelineHolder extends BaseContainer {
   private NotesMasterPart timeline = null;
   public ObjectList sequence = null;

   public TimelineHolder(PresentationPackage document) {
      super(document);
      this.timeline = null;
      this.sequence = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void releaseMembers() {
      if (this.timeline != null) {
         // Clearing the field after release stops a repeated release from releasing the same part
         // again.
         this.timeline.release();
         this.timeline = null;
      }

      CurrencySymbols.releaseAll(this.sequence);
      if (this.sequence != null) {
         this.sequence.release();
         this.sequence = null;
      }

   }

   public final NotesMasterPart loadRelations() {
      NotesMasterPart result = null;
      // Attached only on the first call; later calls reuse the stored part. If attaching yields
      // null, the method returns null.
      if (this.timeline == null) {
         this.timeline = PresentationBuilder.getOrCreateNotesMaster(this, this.document.presentation);
      }

      if (this.timeline != null) {
         result = this.timeline == null ? null : (NotesMasterPart)this.timeline.retain();
      }

      return result;
   }

   public final SlideMasterPart getItem(int i) {
      SlideMasterPart item;
      return item = (SlideMasterPart)CurrencySymbols.getItem(this.sequence, i);
   }

   public final void addItem(SlideMasterPart sm) {
      CurrencySymbols.addItem(this.sequence, sm, true);
   }
}
