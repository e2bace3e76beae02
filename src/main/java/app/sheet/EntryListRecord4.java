/*
 * Keeps a list of TextStyleFlags entries that follows the data handled by DiffHolder. canApply
 * skips four bytes, then reads entries until the length derived from inner is used up. rejectsWith
 * writes a zero int in place of those four bytes, then writes each entry in list order.
 */
package app.sheet;

final class EntryListRecord4 extends DiffHolder {
   private ObjectList entries = null;

   public EntryListRecord4() {
      this.entries = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void dispose() {
      CurrencySymbols.releaseAll(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

   }

   @Override
   public final boolean canApply(ByteArrayStream stream, IdCounter counter) {
      boolean ok;
      if (ok = super.canApply(stream, counter)) {
         stream.skipBytes(4);

         int start;
         // each entry reduces the remaining length by the bytes it consumed
         for(int remaining = this.inner.props.length - this.inner.header.length - 8; remaining > 0 && ok; remaining -= stream.offset - start) {
            TextStyleFlags entry = new TextStyleFlags();
            // The entry joins the list before it is read, so an entry that fails stays in the
            // list.
            CurrencySymbols.addItem(this.entries, entry, false);
            start = stream.offset;
            ok = ok && entry.canApply(stream, counter);
         }
      }

      return ok;
   }

   @Override
   public final boolean rejectsWith(BufferStream stream, IdCounter counter) {
      boolean ok;
      if (ok = super.rejectsWith(stream, counter)) {
         ok = ok && CurrencySymbols.writeInt32(stream, 0);
         int count = CurrencySymbols.sizeOrZero(this.entries);

         for(int index = 0; index < count; ++index) {
            TextStyleFlags entry = (TextStyleFlags)CurrencySymbols.itemAtRaw(this.entries, index);
            ok = ok && entry.rejectsWith(stream, counter);
         }
      }

      return ok;
   }
}
