/*
 * Container record for an external AVI movie whose only content is an ExternalVideoContainer:
 * reading calls the child's canApply and writing its rejectsWith, and release frees the child.
 */
package app.sheet;

final class ExternalAviMovieContainer extends RecordBase {
   private ExternalVideoContainer movieData = null;

   public ExternalAviMovieContainer() {
      super((byte)15, (char)0, (char)RecordType2.RT_ExternalAviMovie.typeId);
      this.movieData = new ExternalVideoContainer();
   }

   @Override
   public final void onRelease() {
      if(this.movieData != null) {
         this.movieData.release();
         this.movieData = null;
      }

   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      return this.movieData.canApply(stream, ids);
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      return this.movieData.rejectsWith(stream, ids);
   }
}
