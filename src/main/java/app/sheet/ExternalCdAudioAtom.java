package app.sheet;

/**
 * CD audio atom made of two FlagsRecord7 children, read and written in order: first, then second.
 */
final class ExternalCdAudioAtom extends RecordBase {
   private FlagsRecord7 firstData = null;
   private FlagsRecord7 secondData = null;

   public ExternalCdAudioAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_ExternalCdAudioAtom.typeId);
      this.firstData = new FlagsRecord7();
      this.secondData = new FlagsRecord7();
   }

   @Override
   public final void onRelease() {
      if(this.firstData != null) {
         this.firstData.release();
         this.firstData = null;
      }

      if(this.secondData != null) {
         this.secondData.release();
         this.secondData = null;
      }

   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      // The results of both reads are ignored, so acceptsWith always reports success.
      this.firstData.readFlags(stream);
      this.secondData.readFlags(stream);
      return true;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      // The second child is written only when the first succeeds.
      boolean success = this.firstData.writeFlags(stream);
      if(success) {
         success = this.secondData.writeFlags(stream);
      }

      return success;
   }
}
