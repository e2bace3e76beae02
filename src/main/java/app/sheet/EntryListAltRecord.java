/*
 * Reads a short count and then that many PointRecord2 entries into an owned ObjectList, which
 * onRelease empties and frees.
 */
package app.sheet;

public final class EntryListAltRecord extends DataRecord2 {
   @Override
   public final void onRelease() {
      // Items are released before the list itself is released and dropped.
      CurrencySymbols.releaseAll(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

   }

   public EntryListAltRecord() {
      this.count = 0;
      this.entries = null;
      this.count = 0;
      this.entries = CurrencySymbols.newEmptyList();
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      this.count = CurrencySymbols.readShort(reader);

      // A zero or negative count adds no entries. When ok is false the entries are still created
      // and added, just left unread.
      for(int i = 0; i < this.count; ++i) {
         PointRecord2 entry = new PointRecord2();
         // entries are only parsed while the header read succeeded
         if (ok) {
            entry.read(reader);
         }
         CurrencySymbols.addItem(this.entries, entry, false);
      }

      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      // Uses the list's size rather than count and adds 4 per entry, so three entries give
      // super.size5() + 2 + 12.
      int itemCount = CurrencySymbols.sizeOrZero(this.entries);

      for(int i = 0; i < itemCount; ++i) {
         CurrencySymbols.itemAtRaw(this.entries, i);
         total += 4;
      }

      return total;
   }

   private short count;
   public ObjectList entries;
}
