/*
 * Reads the base part and its secondary header, then a run of nested MasterStyle9Record entries
 * that fill secondary.length bytes, and keeps them in list. getMode and matchAt size and write the
 * entries in the same order.
 */
package app.sheet;

final class RecordGroup2 extends RangeMatcher3
{
   private ObjectList list = null;
   
   public RecordGroup2 ()
   {
      this.list = CurrencySymbols.newEmptyList();
   }

   public final void releaseMembers ()
   {
      CurrencySymbols.releaseAll(this.list);
      if (this.list != null)
      {
          this.list.release();
          this.list = null;
      }
   }

   public final boolean acceptsWith (ByteArrayStream in, IdCounter param)
   {
      ShapeTable table = (ShapeTable)param;
      boolean flag = false;
      if ((flag = super.acceptsWith(in, table)))
         this.secondary.readFrom(in);
      boolean flag0 = true && flag&true;
      int n;
      // read nested records until the declared length is used up
      for (int i = this.secondary.length; i > 0; i -= (in.position - n))
      {
         // A failed read ends the loop, but the record that failed has already been added to list.
         if (!flag0)
            break;
         MasterStyle9Record record = new MasterStyle9Record();
         CurrencySymbols.addItem(this.list, record, false);
         // The position is saved before the read so the countdown drops by the bytes used. For a
         // length of 40, a record using 24 leaves 16, and one using 16 ends the loop.
         n = in.position;
         flag0 = flag0 && flag&record.canApply(in, table);
      }
      return flag0;
   }
   
   public final int getMode ()
   {
      // The total starts at zero and sums only the nested records, without any size from the base
      // part.
      int i = 0;
      int n = CurrencySymbols.sizeOrZero(this.list);
      for (int m = 0; m < n; m ++)
      {
         MasterStyle9Record record = (MasterStyle9Record)CurrencySymbols.itemAtRaw(this.list, m);
         i += record.getMode();
      }
      return i;
   }

   public final boolean matchAt (BufferStream out, ShapeTable table)
   {
      boolean flag = true;
      int n = CurrencySymbols.sizeOrZero(this.list);
      for (int i = 0; i < n; i ++)
      {
         MasterStyle9Record record = (MasterStyle9Record)CurrencySymbols.itemAtRaw(this.list, i);
         // Once a write fails, && skips the rest of the records, so later records are not written.
         flag = flag && flag&record.rejectsWith(out, table);
      }
      return flag;
   }
}
