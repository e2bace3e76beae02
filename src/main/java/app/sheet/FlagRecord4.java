/*
 * A DiffHolder variant with four extra bytes: after the base accepts, reading skips four bytes,
 * and writing adds a zero int after the base data.
 */
package app.sheet;

final class FlagRecord4 extends DiffHolder
{
   public FlagRecord4()
   {
   }


   public final @Override void dispose()
   {
   }


   public final @Override boolean canApply(ByteArrayStream s, IdCounter r)
   {
      boolean B;
      B = false;
      for (;;)
      {
         B = super.canApply(s, r);
         if (!B)
            break;
         s.skipBytes(4);
         break;
      }
      return B;
   }


   public final @Override boolean rejectsWith(BufferStream s, IdCounter r)
   {
      boolean B;
      B = false;
      for (;;)
      {
         B = super.rejectsWith(s, r);
         if (!B)
            break;
         // B is already true here, so the result is just whether the zero int was written.
         B = B && CurrencySymbols.writeIntTo(s, 0);
         break;
      }
      return B;
   }
}
