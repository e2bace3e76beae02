/*
 * Adds one boolean to the data DiffHolder handles. After the base read succeeds, a 32-bit int is
 * read and the bit with value 4 becomes the flag. write emits the base data and then an int with
 * only that bit set, or 0.
 */
package app.sheet;

final class ExtendedBoolPropertyData extends DiffHolder {
   private boolean flag = false;

   public ExtendedBoolPropertyData() {
      this.flag = false;
   }

   @Override
   public void onRelease() {
   }

   @Override
   public boolean canApply(ByteArrayStream in, IdCounter context) {
      boolean result = super.canApply(in, context);
      if(result) {
         int bits = CurrencySymbols.readInt(in);
         this.flag = (bits & 4) != 0;
      }

      return result;
   }

   @Override
   public boolean rejectsWith(BufferStream out, IdCounter context) {
      boolean result;
      if((result = super.rejectsWith(out, context))) {
         int bits = 0;
         if(this.flag) {
            bits |= 4;
         }

         result = result && CurrencySymbols.writeInt(out, bits);
      }

      return result;
   }
}
