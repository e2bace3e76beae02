/*
 * After the parent fields, reads eight shorts into first through eighth in that order. All start
 * at 0, so they stay 0 until read is called.
 */
package app.sheet;

public final class OctShortRecord extends DataRecord2 {
   @Override
   public final void onRelease() {
   }

   public OctShortRecord() {
      this.eighth = this.seventh = this.sixth = this.fifth = this.fourth = this.third = this.second = this.first = 0;
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      // Each readShort takes the next value, so the order of these assignments fixes which field
      // gets which value.
      this.first = CurrencySymbols.readShort(reader);
      this.second = CurrencySymbols.readShort(reader);
      this.third = CurrencySymbols.readShort(reader);
      this.fourth = CurrencySymbols.readShort(reader);
      this.fifth = CurrencySymbols.readShort(reader);
      this.sixth = CurrencySymbols.readShort(reader);
      this.seventh = CurrencySymbols.readShort(reader);
      this.eighth = CurrencySymbols.readShort(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      // Seven terms plus the final 2 give 16, one per short, so adding or dropping a field in read
      // must be mirrored here.
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      return total + 2;
   }

   public short first;
   public short second;
   public short third;
   public short fourth;
   public short fifth;
   public short sixth;
   public short seventh;
   public short eighth;
}
