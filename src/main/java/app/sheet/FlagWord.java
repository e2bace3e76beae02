/*
 * Two flags packed into a 16-bit word, read from and written to either a byte array at a moving
 * offset or a reader/writer helper. Reading stores the word in bits and takes flag1 from bit 0 and
 * flag2 from bit 1. Writing rebuilds bits from the two flags only, so any higher bits that were
 * read are written back as zero.
 */
package app.sheet;

final class FlagWord extends RecordNode {
   public boolean flag1 = false;
   private boolean flag2 = false;
   private char bits = 0;

   public FlagWord() {
      this.flag1 = false;
      this.flag2 = false;
      this.bits = 0;
   }

   @Override
   public final boolean fillBytes(byte[] data, IntHolder offset) {
      int position = offset.value;
      // Little-endian 16-bit word: bit 0 and bit 1 carry the two flags.
      this.bits = (char)((data[position] & 255) + ((data[position + 1] & 255) << 8));
      this.flag1 = (this.bits & 1) != 0;
      this.flag2 = (this.bits & 2) != 0;
      // Moves the caller's offset forward by the two bytes read.
      position += 2;
      if(offset != null) {
         offset.value = position;
      }

      return true;
   }

   /**
    * Same decoding as fillBytes, but the word comes from the reader helper, with no offset to
    * track.
    */
   public final boolean readBits(BinaryReader reader) {
      this.bits = CurrencySymbols.readCharValue(reader);
      this.flag1 = (this.bits & 1) != 0;
      this.flag2 = (this.bits & 2) != 0;
      return true;
   }

   @Override
   public final int dataLength() {
      return 2;
   }

   @Override
   public final boolean writeBytes(byte[] data, IntHolder offset) {
      int position = offset.value;
      // Example: flag1 true and flag2 false give bits 1, written low byte first as bytes 1 and 0.
      this.bits = (char)((this.flag1 ? 1 : 0) | (this.flag2 ? 2 : 0));
      data[position] = (byte)(short)this.bits;
      data[position + 1] = (byte)((short)this.bits >>> 8 & 255);
      position += 2;
      if(offset != null) {
         offset.value = position;
      }

      return true;
   }

   public final boolean writeBits(AlignedReader writer) {
      this.bits = (char)((this.flag1 ? 1 : 0) | (this.flag2 ? 2 : 0));
      return CurrencySymbols.writeCharValue(writer, this.bits);
   }

   @Override
   public final RecordNode newInstance() {
      return new FlagWord();
   }

   /**
    * Copies both flags and the raw word from the other node after the superclass step. The cast
    * assumes node is a FlagWord.
    */
   @Override
   public final void attach(RecordNode node) {
      super.attach(node);
      FlagWord other = (FlagWord)node;
      this.flag1 = other.flag1;
      this.flag2 = other.flag2;
      this.bits = other.bits;
   }

   /**
    * True only when both flags and the raw word are equal to those of the other FlagWord. Checking
    * stops at the first difference.
    */
   @Override
   public final boolean canAttach(RecordNode node) {
      boolean same = true;
      FlagWord other = (FlagWord)node;
      if(this.flag1 != other.flag1) {
         same = false;
      } else if(this.flag2 != other.flag2) {
         same = false;
      } else if(this.bits != other.bits) {
         same = false;
      }

      return same;
   }
}
