/*
 * Envelope data record that owns a ScratchHolder but reads and writes no bytes itself: acceptsWith
 * and isEligibleWith succeed at once, getMode adds nothing to the base value, and release frees
 * the holder.
 */
package app.sheet;

final class EnvelopeDataAtomContainer extends RecordBase {
   private ScratchHolder container = null;

   public EnvelopeDataAtomContainer() {
      super((byte)0, (char)0, (char)RecordType2.RT_EnvelopeData9Atom.typeId);
      this.container = new ScratchHolder();
   }

   @Override
   public final void onRelease() {
      // The null check lets release run more than once without failing.
      if(this.container != null) {
         this.container.release();
         this.container = null;
      }

   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids) {
      return true;
   }

   @Override
   public final int getMode() {
      return super.getMode();
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
      return true;
   }
}
