/*
 * Uses two lists. entries holds ShapeRecord5 records by position, and pending holds PropertyEntry
 * items whose size field serves as a 1-based index into entries. removeAt keeps the two lists in
 * step: it drops the pending items that pointed at the removed record and shifts the higher ones
 * down.
 */
package app.sheet;

final class PropertyTable
extends RefCountedObject {
   public ObjectList entries = null;
   private ObjectList pending = null;

   public PropertyTable() {
      this.entries = CurrencySymbols.newEmptyList();
      this.pending = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void releaseResources() {
      CurrencySymbols.releaseAll(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

      CurrencySymbols.releaseAll(this.pending);
      if (this.pending != null) {
         this.pending.release();
         this.pending = null;
      }

   }

   public final void add(PropertyEntry entry) {
      CurrencySymbols.addItem(this.pending, entry, true);
   }

   public final boolean hasEntries() {
      PropertyTable table = this;
      if (CurrencySymbols.sizeOf(this.entries) > 0) {
         return true;
      } else {
         return false;
      }
   }

   public final ShapeRecord5 get2(int index) {
      ShapeRecord5 record;
      return record = (ShapeRecord5)CurrencySymbols.itemAt(this.entries, index);
   }

   public final int indexOf(ShapeRecord5 record) {
      // Appends the record and returns whatever addItem gives back for it.
      return CurrencySymbols.addItem(this.entries, record, true);
   }

   public final void removeAt(int index) {
      CurrencySymbols.takeItem(this.entries, index, true);
      // Walking from the end means taking an item out never shifts an item that has not yet been
      // checked.
      int i = CurrencySymbols.sizeOf(this.pending);

      // pending entries hold 1-based indexes into the entry list
      while(--i >= 0) {
         PropertyEntry entry = (PropertyEntry)CurrencySymbols.getItem(this.pending, i);
         if (entry.size - 1 == index) {
            CurrencySymbols.takeItem(this.pending, i, true);
         } else if (entry.size - 1 > index) {
            entry.size += -1;
         }
      }

   }
}
