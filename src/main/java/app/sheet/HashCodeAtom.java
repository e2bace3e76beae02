/*
 * A record carrying one int hash value: acceptsWith reads it, isEligibleWith writes it back, and
 * getMode adds 4 to the base amount for it.
 */
package app.sheet;

// Record: RT_HashCodeAtom
final class HashCodeAtom extends RecordBase
{
   private int hashValue = 0;

   public HashCodeAtom()
   {
      super((byte)0, '\0', (char)RecordType2.RT_HashCodeAtom.id);
      hashValue = 0;
   }


   public @Override final void dispose()
   {
   }


   public @Override final boolean acceptsWith(ByteArrayStream s, IdCounter r)
   {
      hashValue = CurrencySymbols.readIntFrom(s);
      return true;
   }


   public @Override final int getMode()
   {
      int n = super.getMode();
      n += 4;
      return n;
   }


   public @Override final boolean isEligibleWith(BufferStream s, IdCounter r)
   {
      boolean b;
      b = CurrencySymbols.writeIntTo(s, hashValue);
      return b;
   }
}
