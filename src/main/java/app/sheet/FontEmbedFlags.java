/*
 * Reads and writes a flags value of which only the two lowest bits are kept, as firstFlag and
 * secondFlag. getMode counts the base size plus 4 for that value.
 */
package app.sheet;

final class FontEmbedFlags extends RecordBase {
   private boolean firstFlag = false;
   private boolean secondFlag = false;

   public FontEmbedFlags() {
      super((byte)0, (char)0, (char)RecordType2.RT_FontEmbedFlags10Atom.typeCode);
      this.firstFlag = false;
      this.secondFlag = false;
   }

   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
      int flags = CurrencySymbols.readFlags(stream);
      this.firstFlag = (flags & 1) != 0;
      this.secondFlag = (flags & 2) != 0;
      return true;
   }

   @Override
   public final int getMode() {
      int size = super.getMode();
      size += 4;
      return size;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
      // Other bits read earlier are not kept, so they are written back as 0: reading 7 writes 3.
      int flags = (this.firstFlag ? 1 : 0) | (this.secondFlag ? 2 : 0);
      return CurrencySymbols.writeFlags(stream, flags);
   }
}
