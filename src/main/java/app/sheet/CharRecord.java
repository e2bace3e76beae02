/*
 * A record holding one char as two bytes of data, read and written through CurrencySymbols
 * helpers. attach copies the char from another CharRecord. canAttach accepts another record only
 * when the base class accepts it and the two chars are equal.
 */
package app.sheet;

final class CharRecord extends RecordNode
{
   public char value = '\0';
   

   public CharRecord()
   {
      this.value = '\0';
   }


   public final boolean readValue(BinaryReader r)
   {
      this.value = CurrencySymbols.readCharValue(r);
      return true;
   }


   public final @Override int dataLength()
   {
      return 2;
   }


   public final boolean writeValue(AlignedReader reader)
   {
      boolean b;
      b = CurrencySymbols.writeCharSecond(reader, this.value);
      return b;
   }


   public final @Override RecordNode newInstance()
   {
      CharRecord k;
      k = new CharRecord();
      return k;
   }


   public final @Override void attach(RecordNode recordNode)
   {
      super.attach(recordNode);
      this.value = ((CharRecord)recordNode).value;
   }


   public final @Override boolean canAttach(RecordNode recordNode)
   {
      boolean b;
      CharRecord editRecord3;
      b = false;
      for (;;)
      {
         b = super.canAttach(recordNode);
         // The cast runs before the base result is checked, so the argument must be a CharRecord
         // even when the base rejects it.
         editRecord3 = (CharRecord)recordNode;
         if (!b)
            break;
         b = editRecord3.value == this.value;
         break;
      }
      return b;
   }
}
