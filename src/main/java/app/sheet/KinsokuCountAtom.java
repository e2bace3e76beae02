/*
 * Holds one 32-bit count, reads and writes it with the Int32 helpers, and adds 4 bytes to the
 * parent's size.
 */
package app.sheet;

final class KinsokuCountAtom extends
        RecordBase
{

   public int count = 0;

   public KinsokuCountAtom() {
      super((byte) 0, (char) 3,
            (char) (RecordType2.RT_KinsokuAtom).value);
      this.count = 0;
   }

   public void onRelease() {
   }

   public boolean acceptsWith(ByteArrayStream rdr, IdCounter rrd) {
      boolean t = true;
      // The read is not checked, so acceptsWith returns true whatever the stream holds.
      this.count = CurrencySymbols.readInt32From(rdr);
      return t;
   }

   public int getMode() {
      int size = super.getMode();
      size += 4; // count
      return size;
   }

   public boolean isEligibleWith(BufferStream wri, IdCounter wrr) {
      boolean t = true;
      // The return value is whatever writeInt32Flag reports, which replaces the initial true.
      t = CurrencySymbols.writeInt32Flag(wri, this.count);
      return t;
   }

}
