/*
 * Keeps a public list of RecordFactoryAtom children that are read after the base body. The number
 * read comes from header.instance, and the size is the sum of each atom's total size. Writing goes
 * in list order and calls no further writers after the first failure.
 */
package app.sheet;

public final class ChildRecordList
extends DrawingRecord2 {
   public ObjectList items = null;

   public ChildRecordList() {
      this.items = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void releaseResources() {
      CurrencySymbols.releaseAll(this.items);
      if (this.items != null) {
         this.items.release();
         this.items = null;
      }

   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean ok = super.readBody(stream);

      for(int i = 0; i < this.header.instance; ++i) {
         RecordFactoryAtom atom = new RecordFactoryAtom();
         // After a failure, the remaining atoms are still created and added, but they are not
         // read, so the list length stays equal to header.instance.
         ok = ok && atom.readFields(stream);
         CurrencySymbols.addItem(this.items, atom, false);
      }

      return ok;
   }

   @Override
   public final int getBodySize() {
      int size = super.getBodySize();
      int count = CurrencySymbols.sizeOrZero(this.items);

      for(int i = 0; i < count; ++i) {
         RecordFactoryAtom atom = (RecordFactoryAtom)CurrencySymbols.getItem(this.items, i);
         size += atom.getTotalSize();
      }

      return size;
   }

   @Override
   public final boolean writeBody(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      int count = CurrencySymbols.sizeOrZero(this.items);

      for(int i = 0; i < count; ++i) {
         RecordFactoryAtom atom = (RecordFactoryAtom)CurrencySymbols.getItem(this.items, i);
         ok = ok && atom.writeFields(stream);
      }

      return ok;
   }
}
