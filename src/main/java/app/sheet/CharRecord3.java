/*
 * Holds one 16-bit char value. It can be read from a byte array or a reader and written back
 * through CurrencySymbols. acceptEdit adjusts the value through a RangeMatcher2.
 */
package app.sheet;

class CharRecord3 extends RecordNode {
   public char value = 0;

   public CharRecord3() {
      this.value = 0;
   }

   public final boolean readFromBytes(byte[] bytes, IntHolder offset) {
      int position = offset.value;
      // little-endian 16-bit value
      this.value = (char)((bytes[position + 0] & 255) + ((bytes[position + 1] & 255) << 8));
      // Moves the caller's offset past the two bytes just consumed, for example from 10 to 12.
      if(offset != null) {
         offset.value = position + 2;
      }

      return true;
   }

   public final boolean readFrom(BinaryReader reader) {
      this.value = CurrencySymbols.readCharValue(reader);
      return true;
   }

   @Override
   public final int dataLength() {
      return 2;
   }

   public final boolean writeTo(AlignedReader writer) {
      return CurrencySymbols.writeCharValue(writer, this.value);
   }

   @Override
   public final boolean acceptEdit(RangeMatcher2 matcher) {
      boolean outside;
      // The value moves only when the matcher says it is not within the lower bound. In that case
      // the method returns true even if advanceY leaves the value unchanged.
      if(outside = !matcher.isWithinLowerY(this.value)) {
         CharHolder holder = new CharHolder(this.value);
         if(matcher.advanceY(holder)) {
            this.value = holder.value;
         }
      }

      return outside;
   }
}
