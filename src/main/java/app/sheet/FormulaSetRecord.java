/*
 * Reads and writes one binary record in this order: a count, two flags, three one-byte string
 * lengths, the strings, count PairedCharRecord entries, count strings, then count two-byte slots
 * that both sides skip. firstRecords and secondRecords are parallel lists with matching indexes.
 * acceptEdit relies on this to drop the matching text when it removes an entry. lengthFor must
 * agree byte for byte with writeData, and both choose the string encoding by the same cursor.code
 * test as readRecordData.
 */
package app.sheet;

final class FormulaSetRecord extends RecordNode {
   private boolean hasFirstFlag = false;
   private boolean hasSecondFlag = false;
   private TextBuffer3 firstText;
   private TextBuffer3 secondText;
   private TextBuffer3 thirdText;
   private ObjectList firstRecords;
   private ObjectList secondRecords;

   /**
    * Releases the held text before replacing it with what copyOrDefault returns for the argument.
    * The caller still holds its own reference, which readRecordData releases afterward.
    */
   private void setFirstText(TextBuffer3 text) {
      if(this.firstText != null) {
         this.firstText.release();
         this.firstText = null;
      }

      this.firstText = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   /**
    * Same release-then-replace pattern as setFirstText, for the second string.
    */
   private void setSecondText(TextBuffer3 text) {
      if(this.secondText != null) {
         this.secondText.release();
         this.secondText = null;
      }

      this.secondText = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   private void setThirdText(TextBuffer3 text) {
      if(this.thirdText != null) {
         this.thirdText.release();
         this.thirdText = null;
      }

      this.thirdText = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
   }

   /**
    * Starts with three empty strings and two empty lists, so lengthFor and writeData work on a new
    * record. With count 0 the length is 7 plus the encoded length of the empty first string.
    */
   public FormulaSetRecord() {
      this.firstText = new TextBuffer3("");
      this.secondText = new TextBuffer3("");
      this.thirdText = new TextBuffer3("");
      this.firstRecords = CurrencySymbols.newEmptyList();
      this.secondRecords = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void dispose() {
      if(this.firstText != null) {
         this.firstText.release();
         this.firstText = null;
      }

      if(this.secondText != null) {
         this.secondText.release();
         this.secondText = null;
      }

      if(this.thirdText != null) {
         this.thirdText.release();
         this.thirdText = null;
      }

      CurrencySymbols.releaseAll(this.firstRecords);
      if(this.firstRecords != null) {
         this.firstRecords.release();
         this.firstRecords = null;
      }

      CurrencySymbols.releaseAll(this.secondRecords);
      if(this.secondRecords != null) {
         this.secondRecords.release();
         this.secondRecords = null;
      }

   }

   @Override
   public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int length) {
      boolean ok = true;
      CurrencySymbols.releaseAll(this.firstRecords);
      CurrencySymbols.releaseAll(this.secondRecords);
      // The field order is fixed: count, two flags, then the three lengths in the order first,
      // third, second. writeData repeats this exact order.
      char count = CurrencySymbols.readCharValue(reader);
      this.hasFirstFlag = CurrencySymbols.readBoolean(reader);
      this.hasSecondFlag = CurrencySymbols.readBoolean(reader);
      char firstLength = (char)CurrencySymbols.readByte(reader);
      char thirdLength = (char)CurrencySymbols.readByte(reader);
      char secondLength = (char)CurrencySymbols.readByte(reader);
      // format version 0x0600 or later
      boolean isNewFormat = cursor.code >= 1536;
      // Only the first string is read with its header length. The second and third are read by
      // readStringBody without that length; for them the header byte only decides whether the
      // string is read at all. A zero length gives the shared empty string instead.
      TextBuffer3 first = Bits.readCharString(isNewFormat, firstLength, reader);
      this.setFirstText(first);
      // The setter stores copyOrDefault's result rather than this reference, so the reference
      // returned by the reader is released here. The null check covers a reader that returns null.
      if(first != null) {
         first.release();
      }

      TextBuffer3 second;
      if(secondLength == 0) {
         second = CurrencySymbols.getEmptyString();
      } else {
         second = Bits.readStringBody(isNewFormat, reader);
      }

      this.setSecondText(second);
      if(second != null) {
         second.release();
      }

      TextBuffer3 third;
      if(thirdLength == 0) {
         third = CurrencySymbols.getEmptyString();
      } else {
         third = Bits.readStringBody(isNewFormat, reader);
      }

      this.setThirdText(third);
      if(third != null) {
         third.release();
      }

      ObjectList records = this.firstRecords;

      PairedCharRecord record;
      // Reading stops at the first entry that fails, and only entries that read successfully are
      // added. The local reference is released on every pass, whether or not the entry was added.
      for(char index = 0; ok && index < count; ++index) {
         ok = (record = new PairedCharRecord()).readFrom(reader);
         if(ok) {
            CurrencySymbols.addItem(records, record, true);
         }

         record.release();
      }

      records = this.secondRecords;

      // Runs only when every entry read successfully. It adds one string per entry, so the two
      // lists line up index for index.
      for(char index = 0; ok && index < count; ++index) {
         CurrencySymbols.addItem(records, Bits.readStringBody(isNewFormat, reader), false);
      }

      if(ok) {
         // count << 1 skips two bytes per entry; for example, 3 entries skip 6 bytes.
         reader.skipBytes(count << 1);
      }

      return ok;
   }

   @Override
   public final int lengthFor(Cursor2 cursor) {
      // The count comes from firstRecords alone, because reading and acceptEdit keep both lists
      // the same size.
      char count = (char)CurrencySymbols.sizeOf(this.firstRecords);
      boolean isNewFormat = cursor.code >= 1536;
      // 7 covers the fixed header that the first six writes in writeData emit before the first
      // string.
      int length = 7 + Bits.charStringLength(isNewFormat, this.firstText, false);
      // The second and third strings are counted only when non-empty, just as writeData writes
      // them only then.
      if(CurrencySymbols.lengthOrZero(this.secondText) > 0) {
         length += Bits.textLength(isNewFormat, this.secondText, false);
      }

      if(CurrencySymbols.lengthOrZero(this.thirdText) > 0) {
         length += Bits.textLength(isNewFormat, this.thirdText, false);
      }

      // Each PairedCharRecord has a dataLength of 4, so count << 2 covers the entries. For
      // example, 3 entries add 12 bytes here, and the trailing slots later add count << 1 = 6.
      int total = length + (count << 2);
      ObjectList texts = this.secondRecords;
      int size = CurrencySymbols.sizeOrZero(texts);

      for(int index = 0; index < size; ++index) {
         TextBuffer3 text = (TextBuffer3)CurrencySymbols.itemAtRaw(texts, index);
         total += Bits.textLength(isNewFormat, text, false);
      }

      total += count << 1;
      return total;
   }

   @Override
   public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
      // Values are narrowed before writing: the count to 16 bits and each length to one byte. A
      // string longer than 255 therefore stores only the low 8 bits of its length.
      char count = (char)CurrencySymbols.sizeOf(this.firstRecords);
      boolean isNewFormat = cursor.code >= 1536;
      boolean ok = CurrencySymbols.writeCharValue(writer, count);
      ok = ok && CurrencySymbols.writeBoolean(writer, this.hasFirstFlag);
      ok = ok && CurrencySymbols.writeBoolean(writer, this.hasSecondFlag);
      char firstLength = (char)CurrencySymbols.lengthOrZero(this.firstText);
      char thirdLength = (char)CurrencySymbols.lengthOrZero(this.thirdText);
      char secondLength = (char)CurrencySymbols.lengthOrZero(this.secondText);
      // The lengths go out in the order first, third, second, which is the order readRecordData
      // reads them.
      ok = ok && CurrencySymbols.writeByte(writer, (byte)firstLength);
      ok = ok && CurrencySymbols.writeByte(writer, (byte)thirdLength);
      ok = ok && CurrencySymbols.writeByte(writer, (byte)secondLength);
      ok = ok && Bits.writeCharString(isNewFormat, this.firstText, false, writer);
      if(secondLength > 0) {
         ok = ok && Bits.writeText(isNewFormat, this.secondText, false, writer);
      }

      if(thirdLength > 0) {
         ok = ok && Bits.writeText(isNewFormat, this.thirdText, false, writer);
      }

      ObjectList list = this.firstRecords;
      int size = CurrencySymbols.sizeOrZero(list);

      int index;
      PairedCharRecord record;
      for(index = 0; index < size; ++index) {
         record = (PairedCharRecord)CurrencySymbols.itemAtRaw(list, index);
         // Because ok && short-circuits, no further writes are attempted after the first failure,
         // but the loops still run to the end.
         ok = ok && record.writeTo(writer);
      }

      list = this.secondRecords;
      size = CurrencySymbols.sizeOrZero(list);

      for(index = 0; index < size; ++index) {
         TextBuffer3 text = (TextBuffer3)CurrencySymbols.itemAtRaw(list, index);
         ok = ok && Bits.writeText(isNewFormat, text, false, writer);
      }

      // The trailing two bytes per entry are skipped on the writer, which mirrors the skip on the
      // read side.
      boolean result = ok && writer.skipBytes(count << 1);
      return result;
   }

   @Override
   public final char recordCode() {
      return 60;
   }

   /**
    * Walks the entries from last to first, so removing index i with takeItem does not shift
    * entries not yet visited. The same index is taken from texts to keep the lists aligned. It
    * returns true while any entry remains: for example, 3 entries with 2 rejected leave 1 and
    * return true.
    */
   @Override
   public final boolean acceptEdit(RangeMatcher2 matcher) {
      ObjectList records = this.firstRecords;
      ObjectList texts = this.secondRecords;
      short index = (short)(CurrencySymbols.sizeOf(records) - 1);

      while(true) {
         if(index < 0) {
            return !CurrencySymbols.isEmpty(records);
         }

         PairedCharRecord record = (PairedCharRecord)CurrencySymbols.itemAtRaw(records, index);
         if(!record.acceptEdit(matcher)) {
            CurrencySymbols.takeItem(records, index, true);
            CurrencySymbols.takeItem(texts, index, true);
         }

         --index;
      }
   }
}
