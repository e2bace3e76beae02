/*
 * Keeps three lists of ref-counted records: numbering styles, list level overrides and resource
 * triples. Each lookup scans its list in order and returns the first record whose text key
 * matches. Adding a style or an override raises nextId or nextSerial past that record's numeric
 * key, so the counters return numbers above every key added before the call. findItem sends a
 * style that has a numStyleLink on to the style whose styleLink matches it.
 */
package app.sheet;

public final class ContentRegistry extends RefCountedObject {
   public ObjectList entries = null;
   public ObjectList items = null;
   private ObjectList triples = null;
   /**
    * Starts at 0 and only grows, through nextId() and through addItem.
    */
   private int nextId = 0;
   /**
    * Set to 1 in the constructor, so nextSerial() first returns 1 when no override has been added.
    */
   private int nextSerial = 0;
   public XmlDeclaration pageHeader = null;

   public ContentRegistry() {
      this.items = CurrencySymbols.newEmptyList();
      this.entries = CurrencySymbols.newEmptyList();
      this.triples = CurrencySymbols.newEmptyList();
      this.pageHeader = null;
      this.nextId = 0;
      this.nextSerial = 1;
   }

   @Override
   public final void dispose() {
      CurrencySymbols.releaseAll(this.items);
      if (this.items != null) {
         this.items.release();
         this.items = null;
      }

      CurrencySymbols.releaseAll(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

      CurrencySymbols.releaseAll(this.triples);
      if (this.triples != null) {
         this.triples.release();
         this.triples = null;
      }

      if (this.pageHeader != null) {
         this.pageHeader.release();
         this.pageHeader = null;
      }

   }

   public final int nextId() {
      // Returns the current value and then advances it: with nextId at 4 the call returns 4 and
      // leaves 5.
      return this.nextId++;
   }

   public final int nextSerial() {
      return this.nextSerial++;
   }

   public final void addItem(NumberingStyle style) {
      int id = style.abstractNumId.toInt();
      CurrencySymbols.addItem(this.items, style, false);
      // With nextId at 0, adding id 3 sets it to 4; a later id 1 leaves it at 4.
      if (id >= this.nextId) {
         this.nextId = id + 1;
      }

   }

   public final void addEntry(ListLevelOverride entry) {
      // The override's name is read as a number and raises nextSerial the same way addItem raises
      // nextId.
      int serial = entry.getName().toInt();
      CurrencySymbols.addItem(this.entries, entry, false);
      if (serial >= this.nextSerial) {
         this.nextSerial = serial + 1;
      }

   }

   public final void addTriple(ResourceTriple triple) {
      CurrencySymbols.addItem(this.triples, triple, false);
   }

   public final NumberingStyle findItem(TextBuffer3 abstractNumId, boolean flag) {
      NumberingStyle found = null;
      int count = CurrencySymbols.sizeOf(this.items);

      for(int i = 0; i < count; ++i) {
         NumberingStyle style;
         // A later style with the same id is never reached.
         if (CurrencySymbols.isSameText((style = (NumberingStyle)CurrencySymbols.itemAtRaw(this.items, i)).abstractNumId, abstractNumId)) {
            found = style;
            break;
         }
      }

      if (found != null) {
         // A style that links to another numbering style resolves to the style defining that link.
         if (!CurrencySymbols.isLengthZero(found.numStyleLink)) {
            TextBuffer3 link = found.numStyleLink;
            int linkCount = CurrencySymbols.sizeOf(this.items);

            // If no style has a non-empty styleLink equal to this link, the style found by id is
            // returned unchanged.
            for(int j = 0; j < linkCount; ++j) {
               NumberingStyle candidate;
               if (!CurrencySymbols.isLengthZero((candidate = (NumberingStyle)CurrencySymbols.itemAtRaw(this.items, j)).styleLink) && CurrencySymbols.isSameText(candidate.styleLink, link)) {
                  return candidate;
               }
            }
         }
      }

      return found;
   }

   public final ListLevelOverride findEntry(TextBuffer3 name) {
      ListLevelOverride found = null;
      int count = CurrencySymbols.sizeOf(this.entries);

      ListLevelOverride entry;
      for(int i = 0; i < count; ++i) {
         if (CurrencySymbols.isSameText((entry = (ListLevelOverride)CurrencySymbols.itemAtRaw(this.entries, i)).getName(), name)) {
            found = entry;
            break;
         }
      }

      return found;
   }

   public final ResourceTriple findTriple(TextBuffer3 first) {
      ResourceTriple found = null;
      int count = CurrencySymbols.sizeOf(this.triples);

      for(int i = 0; i < count; ++i) {
         ResourceTriple triple;
         // Only first is compared; second and third play no part in the search.
         if (CurrencySymbols.isSameText((triple = (ResourceTriple)CurrencySymbols.itemAtRaw(this.triples, i)).first, first)) {
            found = triple;
            break;
         }
      }

      return found;
   }
}
