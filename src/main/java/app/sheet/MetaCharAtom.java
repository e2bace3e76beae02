/*
 * A record with a single 32-bit value that acceptsWith reads and isEligibleWith writes back;
 * getMode adds 4 to the base amount for that value.
 */
package app.sheet;

// Record: RT_HeaderMetaCharAtom
final class MetaCharAtom extends RecordBase
{
   private int value = 0;

   public MetaCharAtom()
   {
      super((byte)0, '\0', (char)RecordType2.RT_HeaderMetaCharAtom.id);
      this.value = 0;
   }


   public @Override final void dispose()
   {
   }


   public @Override final boolean acceptsWith(ByteArrayStream s, IdCounter r)
   {
      this.value = CurrencySymbols.readInt32From(s);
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
      b = CurrencySymbols.writeInt32To(s, this.value);
      return b;
   }
}
