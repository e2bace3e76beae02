/*
 * A record holding a 16-bit flagWord followed by a 16-bit set of six display flags. acceptsWith
 * reads the two shorts in that order and unpacks bits 0 to 5 into booleans. isEligibleWith writes
 * flagWord and then repacks the booleans into the same bit positions. A read followed by a write
 * therefore keeps the low six bits of the second short and drops any higher ones.
 */
package app.sheet;

// Record: RT_HeadersFootersAtom
final class HeadersFootersAtom extends RecordBase
{
   public short flagWord = 0;
   public boolean dateFlag = false;
   public boolean timeFlag = false;
   public boolean footerFlag = false;
   public boolean slideNumberFlag = false;
   public boolean headerFlag = false;
   public boolean userFlag = false;

   public HeadersFootersAtom()
   {
      super((byte)0, '\0', (char)RecordType2.RT_HeadersFootersAtom.id);
      this.flagWord = 0;
      this.dateFlag = false;
      this.timeFlag = false;
      this.footerFlag = false;
      this.slideNumberFlag = false;
      this.headerFlag = false;
      this.userFlag = false;
   }


   public @Override final void dispose()
   {
   }


   public @Override final boolean acceptsWith(ByteArrayStream s, IdCounter r)
   {
      short b;

      this.flagWord = CurrencySymbols.readShortFrom(s);
      b = CurrencySymbols.readShortFrom(s);
      // For example, a stored value of 0x0005 sets only dateFlag and footerFlag.
      this.dateFlag = (b & 1) != 0;
      this.timeFlag = (b & 2) != 0;
      this.footerFlag = (b & 4) != 0;
      this.slideNumberFlag = (b & 8) != 0;
      this.headerFlag = (b & 16) != 0;
      this.userFlag = (b & 32) != 0;
      return true;
   }


   public @Override final boolean isEligibleWith(BufferStream s, IdCounter r)
   {
      boolean b, c;
      short d;
      b = false;
      for (;;)
      {
         c = CurrencySymbols.writeShortTo(s, this.flagWord);
         // If flagWord cannot be written, the method returns false without writing the flags.
         if (!c)
            break;
         d = 0;
         d |= this.dateFlag ? 1 : 0;
         d |= this.timeFlag ? 2 : 0;
         d |= this.footerFlag ? 4 : 0;
         d |= this.slideNumberFlag ? 8 : 0;
         d |= this.headerFlag ? 16 : 0;
         d |= this.userFlag ? 32 : 0;
         b = true;
         b = b && CurrencySymbols.writeShortTo(s, d);
         break;
      }
      return b;
   }
}
