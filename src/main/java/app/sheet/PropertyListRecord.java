/*
 * Record body made of a list of fixed 6-byte property entries followed by a trailing byte block.
 * Entries added through addChild are kept sorted by key code, and each locked entry owns size
 * bytes of the block, laid out in entry order. addChild reports the offset where a new entry's
 * bytes belong; addBlob splices bytes in at that offset and removeChild takes them out. addChild
 * and removeChild keep header.instance equal to the entry count, and updateHeaderSize sets it from
 * the list.
 */
package app.sheet;

public class PropertyListRecord
extends DrawingRecord2 {
   public ObjectList children11 = null;
   public int length = 0;
   public byte[] data = null;

   public PropertyListRecord() {
      this.children11 = CurrencySymbols.newEmptyList();
      this.length = 0;
      this.data = null;
   }

   @Override
   public void releaseResources() {
      CurrencySymbols.releaseAll(this.children11);
      if (this.children11 != null) {
         this.children11.release();
         this.children11 = null;
      }

      this.data = null;
   }

   @Override
   public final boolean readBody(ByteArrayStream stream) {
      boolean ok = super.readBody(stream);
      // The stream position is saved here, so the difference taken below counts only the bytes the
      // entry loop read.
      int start = stream.position;

      for(int i = 0; i < this.header.instance; ++i) {
         PropertyEntry entry = new PropertyEntry();
         ok = ok && entry.readFields(stream);
         CurrencySymbols.addItem(this.children11, entry, false);
      }

      int consumed = stream.position - start;
      // whatever the fixed entries did not use is the trailing data block
      this.length = this.header.length - consumed;
      // With header.length 30 and four entries reading 24 bytes, length is 6 and six bytes are
      // read into data; a length of zero or less leaves data null.
      if (this.length > 0) {
         this.data = new byte[this.length];
         ok = ok && CurrencySymbols.readBytesChecked(stream, this.data, 0, this.length, true);
         int count = CurrencySymbols.sizeOrZero(this.children11);

         // Locked entries read together with a data block are marked clean, because their bytes
         // already sit in data.
         for(int i = 0; i < count; ++i) {
            PropertyEntry entry;
            if ((entry = (PropertyEntry)CurrencySymbols.getItem(this.children11, i)).key.isLocked) {
               entry.dirty = false;
            }
         }
      }

      return ok;
   }

   @Override
   public final int getBodySize() {
      // Each entry adds 6 bytes, plus its size when it carries text, and the raw block adds
      // length.
      int size = 0;
      int count = CurrencySymbols.sizeOrZero(this.children11);

      for(int i = 0; i < count; ++i) {
         PropertyEntry entry = (PropertyEntry)CurrencySymbols.getItem(this.children11, i);
         size += entry.getSize();
      }

      return size + this.length;
   }

   @Override
   public final void updateHeaderSize() {
      super.updateHeaderSize();
      this.setRecordInstance((char)(CurrencySymbols.sizeOf(this.children11) & '\uffff'));
   }

   @Override
   public final boolean writeBody(BufferStream stream) {
      boolean ok = super.writeBody(stream);
      int count = CurrencySymbols.sizeOrZero(this.children11);

      for(int i = 0; i < count; ++i) {
         PropertyEntry entry = (PropertyEntry)CurrencySymbols.getItem(this.children11, i);
         ok = ok && entry.writeFields(stream);
      }

      // A raw block, whether read from the stream or built by addBlob, takes precedence; only when
      // it is empty do the entries write their own text.
      if (this.length > 0) {
         ok = ok && CurrencySymbols.writeBytesRange(stream, this.data, 0, this.length);
      } else {
         int total = CurrencySymbols.sizeOrZero(this.children11);

         for(int i = 0; i < total; ++i) {
            PropertyEntry entry = (PropertyEntry)CurrencySymbols.getItem(this.children11, i);
            ok = ok && entry.writeExtra(stream);
         }
      }

      return ok;
   }

   public final PropertyEntry addChildWithFlags(char code, boolean flagged, boolean locked, int size) {
      PropertyEntry entry;
      // The index and offset holders are discarded; only the inserted entry is returned.
      return entry = this.addChild(code, flagged, locked, size, new IntHolder(0), new IntHolder(0));
   }

   // inserts the entry sorted by code; reports its index and the data offset before it
   private PropertyEntry addChild(char code, boolean flagged, boolean locked, int size, IntHolder index, IntHolder dataOffset) {
      PropertyEntry entry = new PropertyEntry();
      entry.key.code = code;
      entry.key.isFlagged = flagged;
      entry.key.isLocked = locked;
      entry.size = size;
      dataOffset.value = 0;
      boolean inserted = false;
      int count = CurrencySymbols.sizeOrZero(this.children11);

      // Inserts before the first entry with a larger code, so a new entry goes after any existing
      // entries with the same code. Locked entries passed on the way add their sizes to
      // dataOffset. With a locked code 4 of size 8 and a code 9, adding code 6 gives index 1 and
      // offset 8.
      for(int i = 0; i < count; ++i) {
         PropertyEntry existing;
         if ((existing = (PropertyEntry)CurrencySymbols.getItem(this.children11, i)).key.code <= code) {
            if (existing.key.isLocked) {
               dataOffset.value += existing.size;
            }
         } else {
            index.value = i;
            CurrencySymbols.insertItemAt(this.children11, entry, index.value, false);
            inserted = true;
            break;
         }
      }

      // No larger code was found, so the entry is appended and index takes the position addItem
      // returns.
      if (!inserted) {
         index.value = CurrencySymbols.addItem(this.children11, entry, false);
      }

      // Keeps the header count in step with the list without calling updateHeaderSize.
      ++this.header.instance;
      return entry;
   }

   public final PropertyEntry addBlob(char code, byte[] bytes, int size) {
      IntHolder index = new IntHolder(0);
      IntHolder offset = new IntHolder(0);
      // The entry is always added flagged and locked, so its size counts toward the offsets of
      // later entries.
      PropertyEntry entry = this.addChild(code, true, true, size, index, offset);
      entry.dirty = true;
      // Builds a new block: the bytes before offset, then the new bytes, then the rest. With
      // length 10, offset 4 and size 3, the result has 13 bytes, with the new ones at 4 to 6 and
      // old bytes 4 to 9 moved to 7 to 12.
      byte[] buffer = new byte[this.length + size];
      if (offset.value > 0) {
         ArrayUtil.copyBytes(buffer, this.data, offset.value);
      }

      ArrayUtil.copyBytesAt(buffer, offset.value, bytes, 0, size);
      if (offset.value < this.length) {
         ArrayUtil.copyBytesAt(buffer, offset.value + size, this.data, offset.value, this.length - offset.value);
      }

      this.length += size;
      this.data = null;
      this.data = buffer;
      return entry;
   }

   public final PropertyEntry getOrAdd(char code, boolean flagged, boolean locked, int size) {
      PropertyEntry entry;
      // Looks up by code first, so an existing entry is returned unchanged even when its flags or
      // size differ.
      if ((entry = this.findChild(code)) == null) {
         entry = this.addChildWithFlags(code, flagged, locked, size);
      }

      return entry;
   }

   public final PropertyEntry addSimple(char code, int size) {
      PropertyEntry entry;
      // Adds the entry unflagged and unlocked, so no block bytes are tied to it.
      return entry = this.getOrAdd(code, false, false, size);
   }

   public final PropertyEntry findChild(char code) {
      PropertyEntry found = null;
      int count = CurrencySymbols.sizeOrZero(this.children11);

      // Linear scan that returns the first match, or null if none matches.
      for(int i = 0; i < count; ++i) {
         PropertyEntry entry;
         if ((entry = (PropertyEntry)CurrencySymbols.getItem(this.children11, i)).key.code == code) {
            found = entry;
            break;
         }
      }

      return found;
   }

   public final void setBlob(char code, byte[] bytes, int size) {
      // Removing first keeps one entry per code and drops the old bytes before the new ones are
      // spliced in.
      this.removeChild(code);
      this.addBlob(code, bytes, size);
   }

   public final void removeChild(char code) {
      IntHolder newLength = new IntHolder(this.length);
      // offset sums the sizes of locked entries before the match, which is where the match's bytes
      // begin in data.
      int offset = 0;
      int count = CurrencySymbols.sizeOrZero(this.children11);

      for(int i = 0; i < count; ++i) {
         PropertyEntry entry;
         if ((entry = (PropertyEntry)CurrencySymbols.getItem(this.children11, i)).key.code == code) {
            if (entry.key.isLocked) {
               // moveBytes gets the block, the length holder, the start offset and the byte count;
               // whatever value the holder has afterwards becomes the new length.
               CurrencySymbols.moveBytes(this.data, newLength, offset, entry.size);
            }

            CurrencySymbols.takeItem(this.children11, i, true);
            --this.header.instance;
            // Only the first entry with the code is removed; if none matches, the list, the count
            // and the length stay as they were.
            break;
         }

         if (entry.key.isLocked) {
            offset += entry.size;
         }
      }

      this.length = newLength.value;
   }

   @Override
   public final void visitBody(ObjectHolder2 visitor) {
      // One offset holder is shared across all entries, so any change the visitor makes to it
      // carries over to the next entry.
      IntHolder offset = new IntHolder(0);
      int count = CurrencySymbols.sizeOrZero(this.children11);

      for(int i = 0; i < count; ++i) {
         visitor.readChild((PropertyEntry)CurrencySymbols.getItem(this.children11, i), this.data, offset);
      }

   }
}
