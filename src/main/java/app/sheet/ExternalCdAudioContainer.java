/*
 * Container for external CD audio, holding a media atom followed by a CD audio atom. Both are read
 * with canApply and written with rejectsWith in that same order, and the second step runs only
 * when the first succeeded, so a failure stops processing at the first failing child.
 */
package app.sheet;

final class ExternalCdAudioContainer extends RecordBase {
   private ExternalMediaAtom audioData = null;
   private ExternalCdAudioAtom cdAudio = null;

   public ExternalCdAudioContainer() {
      super((byte)15, (char)0, (char)RecordType2.RT_ExternalCdAudio.typeId);
      this.audioData = new ExternalMediaAtom();
      this.cdAudio = new ExternalCdAudioAtom();
   }

   @Override
   public final void onRelease() {
      if(this.audioData != null) {
         this.audioData.release();
         this.audioData = null;
      }

      if(this.cdAudio != null) {
         this.cdAudio.release();
         this.cdAudio = null;
      }

   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      boolean success = this.audioData.canApply(stream, ids);
      if(success) {
         success = this.cdAudio.canApply(stream, ids);
      }

      return success;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      boolean success = this.audioData.rejectsWith(stream, ids);
      if(success) {
         success = this.cdAudio.rejectsWith(stream, ids);
      }

      return success;
   }
}
