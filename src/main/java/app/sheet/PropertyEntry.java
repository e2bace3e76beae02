/*
 * One property, made of a packed key (code, flag, lock), an int size and optional text data.
 * readFields and writeFields cover only the key and the size; writeExtra writes the text
 * separately. getSize counts 6 bytes for the key plus size, and adds size only when text is
 * present.
 */
package app.sheet;

public final class PropertyEntry
extends RefCountedObject {
   public PropertyValue key = null;
   public int size = 0;
   public boolean dirty = false;
   private TextBuffer3 data = null;

   public PropertyEntry() {
      this.key = new PropertyValue();
      this.size = 0;
      this.dirty = false;
      this.data = null;
   }

   public PropertyEntry(char code, boolean flagged, boolean locked, int size) {
      this.key = new PropertyValue();
      this.key.code = code;
      this.key.isFlagged = flagged;
      this.key.isLocked = locked;
      this.size = size;
      this.dirty = false;
      this.data = null;
   }

   /**
    * Replaces the key with a flagged, locked one and sets size from the text length.
    */
   public final PropertyEntry initWith(char code, TextBuffer3 text) {
      if (this.key != null) {
         this.key.release();
         this.key = null;
      }

      this.key = new PropertyValue();
      this.key.code = code;
      this.key.isFlagged = true;
      this.key.isLocked = true;
      // two bytes per character plus the terminator
      this.size = CurrencySymbols.lengthOf(text) + 1 << 1;
      this.dirty = false;
      this.data = CurrencySymbols.copyOrDefault(text, false, TriState._invalid_bool);
      return this;
   }

   @Override
   public final void releaseResources() {
      if (this.key != null) {
         this.key.release();
         this.key = null;
      }

      if (this.data != null) {
         this.data.release();
         this.data = null;
      }

   }

   /**
    * An entry with text and size 8 reports 14; an entry without text reports 6, whatever its size.
    */
   public final int getSize() {
      int size = 6;
      if (this.data != null) {
         size += this.size;
      }

      return size;
   }

   public final boolean readFields(ByteArrayStream stream) {
      this.key.readFields(stream);
      this.size = CurrencySymbols.readIntThird(stream);
      return true;
   }

   public final boolean writeFields(BufferStream stream) {
      boolean ok = this.key.writeFields(stream);
      return ok && CurrencySymbols.writeIntThird(stream, this.size);
   }

   public final boolean writeExtra(BufferStream stream) {
      boolean ok = true;
      // Entries without text write nothing here.
      if (this.data != null) {
         ok = CurrencySymbols.writeStringFlags(stream, this.data, true, false, true);
      }

      return ok;
   }
}
