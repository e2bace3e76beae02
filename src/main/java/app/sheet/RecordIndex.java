package app.sheet;

final class RecordIndex extends RecordTable2 {
   private ByteBuffer2 buffer;
   private int[] offsets;
   private int offsetCount;
   private boolean firstLoaded;
   private char firstChar;
   private boolean secondLoaded;
   private char secondChar;
   private int tagStart;
   private int tagEnd;
   private int nameStart;
   private int nameEnd;
   private int nameLast;
   private int keyStart;
   private int keyEnd;
   private int shapeStart;
   private int shapeEnd;
   private char nextIdValue;

   public RecordIndex(WorkbookModel model) {
      super(model);
      this.buffer = null;
      this.offsets = null;
      this.offsetCount = 0;
      this.firstLoaded = false;
      this.secondLoaded = false;
      this.firstChar = '\uffff';
      this.secondChar = '\uffff';
      this.tagStart = 0;
      this.tagEnd = 0;
      this.nameStart = 0;
      this.nameEnd = 0;
      this.nameLast = 0;
      this.keyStart = 0;
      this.keyEnd = 0;
      this.shapeStart = 0;
      this.shapeEnd = 0;
      this.nextIdValue = 0;
   }

   @Override
   public final void dispose() {
      if (this.buffer != null) {
         this.buffer.release();
         this.buffer = null;
      }

      this.offsets = null;
   }

   @Override
   public final boolean tryInsert(char type, char length, int position, ByteArrayStream stream) {
      boolean result = true;
      switch(type) {
      case '\u087c':
         if (this.nameStart == 0) {
            this.nameStart = CurrencySymbols.sizeOf((NodeArray)this.records);
         }
         break;
      case '\u041e':
         this.shapeEnd = CurrencySymbols.sizeOf((NodeArray)this.records);
         if (this.shapeStart == 0) {
            this.shapeStart = this.shapeEnd;
         }
         break;
      case '\u087d':
         this.nameLast = CurrencySymbols.sizeOf((NodeArray)this.records);
         if (this.nameEnd == 0) {
            this.nameEnd = this.nameLast;
         }
         break;
      case '\u00e0':
         this.tagEnd = CurrencySymbols.sizeOf((NodeArray)this.records);
         if (this.tagStart == 0) {
            this.tagStart = this.tagEnd;
         }
         break;
      case '1':
         this.keyEnd = CurrencySymbols.sizeOf((NodeArray)this.records);
         if (this.keyStart == 0) {
            this.keyStart = this.keyEnd;
         }
      }

      switch(type) {
      case '\u00fc':
         result = this.readBlock(length, stream);
         break;
      case '\u00ff':
         // The string table is written again where its index record stood.
         this.insertEmpty('\u00ff', Integer.MAX_VALUE);
         stream.skipBytes(length);
         break;
      default:
         result = super.tryInsert(type, length, position, stream);
      }

      return result;
   }

   private static char computeSize(char recordSize, byte flags, char runCount, int extLength) {
      boolean wide = (flags & 1) != 0;
      boolean hasExt = (flags & 4) != 0;
      boolean hasRuns = (flags & 8) != 0;
      char size = 3;
      if (hasExt) {
         size += (char)(4 + (char)extLength);
      }

      if (hasRuns) {
         size += (char)(2 + (runCount << 1 << 1));
      }

      size += (char)(recordSize * (wide ? 2 : 1));
      return size;
   }

   @Override
   public final boolean readAll(ByteArrayStream stream) {
      boolean result;
      if (result = super.readAll(stream)) {
         this.buildOffsets();
         this.findFirstChar();
      }

      return result;
   }

   @Override
   public final boolean matchRecord(Segment segment, Cursor2 cursor, AlignedReader out) {
      boolean result;
      if (segment.type == '\u00ff') {
         result = this.matchEnd(out);
      } else {
         result = super.matchRecord(segment, cursor, out);
      }

      return result;
   }

   @Override
   public final boolean accept(AlignedReader out) {
      boolean result;
      if (result = super.accept(out)) {
         int mark = out.getPosition();
         ObjectList entries = CurrencySymbols.newEmptyList();
         this.collectEntries(entries);
         int sheetIndex = 0;
         int count = CurrencySymbols.sizeOrZero((NodeArray)entries);

         for(int index = 0; index < count; ++index) {
            Segment segment = (Segment)CurrencySymbols.itemAtRaw(entries, index);
            FieldSegment field = (FieldSegment)segment.codec;
            if (!(result = field.setPositionIfMatch(out, segment.getOffset(true), this.owner.getSheetRowCount(sheetIndex++)))) {
               break;
            }
         }

         CurrencySymbols.releaseAll(entries);
         if (entries != null) {
            entries.release();
         }

         out.seekTo(mark);
      }

      return result;
   }

   private boolean matchEnd(AlignedReader out) {
      boolean result = CurrencySymbols.writeCharSecond(out, '\u00fc');
      if (result) {
         result = this.matchRun(out);
      }

      return result;
   }

   // Writes the string table in chunks split over continue records, then the bucket index record.
   private boolean matchRun(AlignedReader out) {
      boolean result = true;
      if (this.buffer != null) {
         byte[] data = this.buffer.array();
         int remaining = CurrencySymbols.bufferSize(this.buffer);
         int offset = 0;
         boolean first = true;
         boolean continued = false;
         boolean wasContinued = false;
         char chunkLength = 8;
         byte continuedFlags = 0;
         char pending = '\u0000';
         int streamPos = out.getPosition() - 2 - this.firstValue();
         int stringCount = (data[4] & 255) + ((data[5] & 255) << 8) + ((data[6] & 255) << 16) + ((data[7] & 255) << 24);
         char bucketSize = (char)(stringCount / 128 + 1 > 8 ? stringCount / 128 + 1 : 8);
         int bucketCount = (stringCount + bucketSize - 1) / bucketSize;
         int indexLength = 2 + (bucketCount << 3);
         byte[] index = new byte[indexLength];
         index[0] = (byte)(short)bucketSize;
         index[1] = (byte)((short)bucketSize >>> 8 & 255);
         int indexPos = 2;
         int stringIndex = 0;

         do {
            if (bucketCount > 0 && stringIndex % bucketSize == 0) {
               index[indexPos] = (byte)(chunkLength + 4 + streamPos);
               index[indexPos + 1] = (byte)(chunkLength + 4 + streamPos >>> 8 & 255);
               index[indexPos + 2] = (byte)(chunkLength + 4 + streamPos >>> 16 & 255);
               index[indexPos + 3] = (byte)((chunkLength + 4 + streamPos & ~0xffffff) >> 24);
               indexPos += 4;
               index[indexPos] = (byte)(short)(chunkLength + 4);
               index[indexPos + 1] = (byte)((short)(chunkLength + 4) >>> 8 & 255);
               indexPos += 2;
               index[indexPos] = 0;
               index[indexPos + 1] = 0;
               indexPos += 2;
            }

            if (chunkLength < remaining) {
               pending = this.readRecordSize(data, offset + chunkLength);
            }

            boolean flush;
            if (chunkLength + pending <= 8223) {
               chunkLength += pending;
               pending = '\u0000';
               flush = !(8223 - chunkLength >= 9 && remaining != chunkLength);
            } else {
               char split = (char)((8223 - chunkLength - 1 & '\ufffe') + 1);
               flush = true;
               continued = false;
               if (split >= '\t') {
                  chunkLength += split;
                  pending -= split;
                  continuedFlags = (byte)(data[offset + 2 + chunkLength - split] & 15);
                  continued = true;
               }
            }

            while(flush) {
               result = result && this.matchChunk(out, chunkLength, offset, !first, wasContinued, continuedFlags);
               streamPos = out.getPosition() - this.firstValue();
               wasContinued = continued;
               continued = false;
               first = false;
               offset += chunkLength;
               remaining -= chunkLength;
               if (pending >= '\u201f') {
                  chunkLength = '\u201e';
                  pending -= 8222;
                  continued = true;
                  continue;
               }

               flush = false;
               chunkLength = pending;
               pending = '\u0000';
            }

            ++stringIndex;
         } while(result && stringIndex < stringCount && remaining > 0);

         if (result) {
            result = CurrencySymbols.writeCharSecond(out, '\u00ff');
            if (result) {
               result = CurrencySymbols.writeCharValue(out, (char)indexLength);
            }

            if (result) {
               result = CurrencySymbols.writeBytesRange(out, index, 0, indexLength);
            }
         }
      }

      return result;
   }

   private boolean matchChunk(AlignedReader out, char length, int offset, boolean continuation, boolean continued, byte flags) {
      byte[] data = this.buffer.array();
      boolean result = true;
      if (continuation) {
         result = CurrencySymbols.writeCharSecond(out, '<');
      }

      if (result) {
         result = CurrencySymbols.writeCharValue(out, (char)(length + (continued ? 1 : 0)));
         if (result) {
            if (continued) {
               result = CurrencySymbols.writeByte(out, (byte)(flags & 1));
            }

            if (result) {
               result = CurrencySymbols.writeBytesRange(out, data, offset, length);
            }
         }
      }

      return result;
   }

   public final void collectEntries(ObjectList list) {
      int count = CurrencySymbols.sizeOf((NodeArray)this.records);

      for(int index = this.indexOf('\u0085'); index < count; ++index) {
         Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
         if (segment.type != '\u0085') {
            break;
         }

         CurrencySymbols.addItem(list, segment, true);
      }

   }

   public final FieldSegment getCondition(int position) {
      int index = position + this.indexOf('\u0085');
      Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
      return (FieldSegment)segment.codec;
   }

   public final boolean insertEntry(SheetType type, TextBuffer3 name, int position) {
      int tagIndex = this.findTagIndex();
      int index = tagIndex + position;
      FieldSegment field = new FieldSegment();
      field.setProperties(SheetVisibility2._hs_visible, type, name);
      this.insertWithMatcher('\u0085', field, index);
      Segment segment = this.find('\u013d');
      if (segment != null) {
         IntSequence sequence = (IntSequence)segment.codec;
         sequence.insert(position);
      }

      return true;
   }

   public final boolean removeEntry(int position) {
      int index = position + this.indexOf('\u0085');
      CurrencySymbols.takeItem(this.records, index, true);
      Segment segment = this.find('\u013d');
      if (segment != null) {
         IntSequence sequence = (IntSequence)segment.codec;
         sequence.remove(position);
      }

      return true;
   }

   public final boolean moveEntry(int from, int to) {
      int base = this.indexOf('\u0085');
      CurrencySymbols.moveItem(this.records, from + base, to + base);
      Segment segment = this.find('\u013d');
      if (segment != null) {
         IntSequence sequence = (IntSequence)segment.codec;
         sequence.move(from, to);
      }

      return true;
   }

   @Override
   public final boolean isValid() {
      boolean result;
      if (result = super.isValid()) {
         this.applyCounter();
      }

      return result;
   }

   private void applyCounter() {
      Segment segment = this.find('=');
      if (segment != null) {
         Pattern18Record settings = (Pattern18Record)segment.codec;
         settings.setFifthChar((char)this.owner.countLeadingInvisibleSheets());
         ObjectList sheets = CurrencySymbols.newEmptyList();
         this.owner.copySheetsTo(sheets);
         char selected = 0;
         int count = CurrencySymbols.sizeOrZero((NodeArray)sheets);

         for(int index = 0; index < count; ++index) {
            WorksheetRecord sheet = (WorksheetRecord)CurrencySymbols.itemAtRaw(sheets, index);
            if (sheet.isActive()) {
               ++selected;
            }
         }

         CurrencySymbols.releaseAll(sheets);
         if (sheets != null) {
            sheets.release();
         }

         settings.setSeventhChar(selected);
      }
   }

   private char loadFirstChar(boolean create) {
      if (!this.firstLoaded) {
         this.firstChar = this.findFirstChar();
         this.firstLoaded = true;
      }

      if (this.firstChar == '\uffff' && create) {
         this.firstChar = this.initFirstChar();
      }

      return this.firstChar;
   }

   private char initFirstChar() {
      char result;
      int count = this.countOf('\u01ae');
      int index;
      if (count > 0) {
         index = this.indexFrom('\u01ae', count - 1) + 1;
         result = (char)count;
      } else {
         index = this.indexOf('\u008c') + 1;
         result = '\u0000';
      }

      TextRunRecord2 record = new TextRunRecord2();
      record.resetChars();
      this.insertWithMatcher('\u01ae', record, index);
      return result;
   }

   private char findFirstChar() {
      char result = '\uffff';
      boolean found = false;
      int count = this.countOf('\u01ae');

      for(int index = 0; !found && index < count; ++index) {
         Segment segment = this.findFrom('\u01ae', index);
         TextRunRecord2 record = (TextRunRecord2)segment.codec;
         if (record.isSecondCharMarker()) {
            found = true;
            result = (char)index;
         }
      }

      return result;
   }

   private char loadSecondChar(boolean create) {
      if (!this.secondLoaded) {
         this.secondChar = this.findSecondChar();
         this.secondLoaded = true;
      }

      if (this.secondChar == '\uffff') {
         this.secondChar = this.initSecondChar();
      }

      return this.secondChar;
   }

   private char initSecondChar() {
      char result;
      int count = this.countOf('\u01ae');
      int index;
      if (count > 0) {
         index = this.indexFrom('\u01ae', count - 1) + 1;
         result = (char)count;
      } else {
         index = this.indexOf('\u008c') + 1;
         result = '\u0000';
      }

      TextRunRecord2 record = new TextRunRecord2();
      record.setDefaultChars();
      this.insertWithMatcher('\u01ae', record, index);
      return result;
   }

   private char findSecondChar() {
      char result = '\uffff';
      boolean found = false;
      int count = this.countOf('\u01ae');

      for(int index = 0; !found && index < count; ++index) {
         Segment segment = this.findFrom('\u01ae', index);
         TextRunRecord2 record = (TextRunRecord2)segment.codec;
         if (record.isSpecialPair()) {
            found = true;
            result = (char)index;
         }
      }

      return result;
   }

   private RecordTable createRoot() {
      int index = this.skipRun(this.skipRun(this.indexFrom('\u01ae', this.countOf('\u01ae') - 1) + 1, 'Y'), 'Z');
      RecordTable table = new RecordTable();
      table.reset();
      this.insertWithMatcher('\u0017', table, index);
      return table;
   }

   private boolean readBlock(char length, BinaryReader reader) {
      boolean result = true;
      if (length > 0) {
         byte[] data = new byte[length];
         if (result = CurrencySymbols.readBytesChecked(reader, data, 0, length, true)) {
            this.buffer = new ByteBuffer2().setContents(data, length);
            IntHolder recordIndex = new IntHolder(0);
            IntHolder recordOffset = new IntHolder(8);

            while(EscherUtil.peekRecordType(reader) == '<') {
               CharHolder header = new CharHolder('\u0000');
               ByteData chunk = new ByteData();
               CharHolder chunkLength = new CharHolder('\u0000');
               if (!WorkbookModel.readCountedBytes(reader, header, chunk, chunkLength)) {
                  return false;
               }

               if (this.fitsChunks(recordIndex, recordOffset)) {
                  CurrencySymbols.appendBytes(this.buffer, chunk.data, 0, chunkLength.value, 0);
               } else if (recordOffset.value + 2 == this.buffer.size()) {
                  CurrencySymbols.appendBytes(this.buffer, chunk.data, 0, chunkLength.value, 0);
               } else {
                  byte[] current = this.buffer.array();
                  byte flags = current[recordOffset.value + 2];
                  BoolFlag split = new BoolFlag(true);
                  if (flags == this.checkFit(chunk.data, recordOffset.value, split)) {
                     char skip = (char)(split.value ? 1 : 0);
                     CurrencySymbols.appendBytes(this.buffer, chunk.data, skip, chunkLength.value - skip, 0);
                  } else {
                     this.replaceRecord(recordOffset.value, chunk.data, chunkLength.value);
                  }
               }

               chunk.data = null;
            }

            return result;
         }
      }

      return result;
   }

   public final int addString(TextBuffer3 text) {
      boolean wide = CurrencySymbols.hasWideChars(text);
      char length = (char)CurrencySymbols.textLength(text);
      int size = 3 + length * (wide ? 2 : 1);
      byte[] record = new byte[size];
      record[0] = (byte)(short)length;
      record[1] = (byte)((short)length >>> 8 & 255);
      record[2] = (byte)(wide ? 1 : 0);
      int pos = 3;

      for(char index = 0; index < length; ++index) {
         char ch = CurrencySymbols.charAt(text, (int)index);
         if (wide) {
            record[pos] = (byte)(short)ch;
            record[pos + 1] = (byte)((short)ch >>> 8 & 255);
            pos += 2;
         } else {
            record[pos] = (byte)ch;
            ++pos;
         }
      }

      int offset = CurrencySymbols.bufferSize(this.buffer);
      CurrencySymbols.appendBytes(this.buffer, record, 0, size, 0);
      byte[] data = this.buffer.array();
      int total = (data[0] & 255) + ((data[1] & 255) << 8) + ((data[2] & 255) << 16) + ((data[3] & 255) << 24);
      int newTotal = total + 1;
      data[0] = (byte)newTotal;
      data[1] = (byte)(newTotal >>> 8 & 255);
      data[2] = (byte)(newTotal >>> 16 & 255);
      data[3] = (byte)(newTotal >>> 24 & 255);
      int unique = (data[4] & 255) + ((data[5] & 255) << 8) + ((data[6] & 255) << 16) + ((data[7] & 255) << 24);
      int newUnique = unique + 1;
      data[4] = (byte)newUnique;
      data[5] = (byte)(newUnique >>> 8 & 255);
      data[6] = (byte)(newUnique >>> 16 & 255);
      data[7] = (byte)(newUnique >>> 24 & 255);
      if (unique >= this.offsetCount) {
         int grow = this.offsetCount / 10;
         if (grow < 10) {
            grow = 10;
         }

         int[] grown = new int[this.offsetCount + grow];

         for(int index = 0; index < this.offsetCount; ++index) {
            ArrayUtil.copyInts(grown, 0, this.offsets, 0, this.offsetCount);
         }

         this.offsets = null;
         this.offsets = grown;
         this.offsetCount += grow;
      }

      this.offsets[unique] = offset;
      return unique;
   }

   public final TextBuffer3 readRecord(int index) {
      TextBuffer3 result = null;
      byte[] data = this.buffer.array();
      int count = (data[4] & 255) + ((data[5] & 255) << 8) + ((data[6] & 255) << 16) + ((data[7] & 255) << 24);
      if (index < count) {
         int offset = this.offsets[index];
         char size = this.readRecordSize(data, offset);
         ByteArrayStream stream = new ByteArrayStream(data, offset, size, false);
         result = EscherUtil.readString(true, stream);
         stream.release();
      }

      return result;
   }

   public final void buildOffsets() {
      if (this.buffer == null) {
         this.buffer = new ByteBuffer2();
         byte[] header = new byte[8];
         ArrayUtil.clearBytes(header, 0, 8);
         CurrencySymbols.appendBytes(this.buffer, header, 0, 8, 0);
      }

      byte[] data = this.buffer.array();
      int size = CurrencySymbols.bufferSize(this.buffer);
      int count = (data[4] & 255) + ((data[5] & 255) << 8) + ((data[6] & 255) << 16) + ((data[7] & 255) << 24);
      int limit = size > 8 ? (size - 8) / 3 + 1 : 1;
      this.offsetCount = count > 0 ? Math.min(count, limit) : 1;
      this.offsets = new int[this.offsetCount];
      int pos = 8;
      int last = 0;

      for(int index = 0; index < count; ++index) {
         if (index >= this.offsetCount || !hasRecordHeader(data, size, pos)) {
            // The data ends early: store the real count and drop the remaining bytes.
            data[4] = (byte)index;
            data[5] = (byte)(index >>> 8 & 255);
            data[6] = (byte)(index >>> 16 & 255);
            data[7] = (byte)((index & ~0xffffff) >> 24);
            this.buffer.truncate(Math.min(pos, size));
            return;
         }

         this.offsets[index] = pos;
         last = pos;
         pos += this.readRecordSize(data, pos);
      }

   }

   // Merges a string record that was split over a continue record into one record.
   private byte[] rebuildRecord(int offset, byte[] continuation, char continuationLength, CharHolder sizeOut, CharHolder consumedOut) {
      byte[] data = this.buffer.array();
      int size = CurrencySymbols.bufferSize(this.buffer);
      char charCount = (char)((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
      byte flags = data[offset + 2];
      boolean wide = (flags & 1) != 0;
      boolean hasExt = (flags & 4) != 0;
      boolean hasRuns = (flags & 8) != 0;
      boolean split = !(size - offset >= (char)(3 + (hasRuns ? 2 : 0) + charCount * (wide ? 2 : 1) + (hasExt ? 4 : 0)));
      byte nextFlags = split ? continuation[0] : (byte)0;
      boolean nextWide = (nextFlags & 1) != 0;
      boolean nextExt = (nextFlags & 4) != 0;
      boolean nextRuns = (nextFlags & 8) != 0;
      char runCount = '\u0000';
      if (hasRuns) {
         runCount = (char)((data[offset + 2 + 1] & 255) + ((data[offset + 2 + 1 + 1] & 255) << 8));
      }

      int extLength = 0;
      if (hasExt) {
         extLength = (data[offset + 2 + 1 + (hasRuns ? 2 : 0)] & 255) + ((data[offset + 2 + 1 + (hasRuns ? 2 : 0) + 1] & 255) << 8)
               + ((data[offset + 2 + 1 + (hasRuns ? 2 : 0) + 2] & 255) << 16)
               + ((data[offset + 2 + 1 + (hasRuns ? 2 : 0) + 3] & 255) << 24);
      }

      boolean outWide = wide || nextWide;
      boolean outExt = hasExt || nextExt;
      boolean outRuns = hasRuns || nextRuns;
      byte outFlags = (byte)((outWide ? 1 : 0) | (outExt ? 4 : 0) | (outRuns ? 8 : 0));
      sizeOut.value = computeSize(charCount, outFlags, runCount, extLength);
      char available = (char)((size - offset - 2 - 1 - (hasRuns ? 2 : 0) - (hasExt ? 4 : 0)) / (wide ? 2 : 1));
      char limit = computeSize((char)(available + (continuationLength - 1) / (nextWide ? 2 : 1)), outFlags, '\u0000', 0);
      if (limit < sizeOut.value) {
         sizeOut.value = limit;
      }

      byte[] result = new byte[sizeOut.value];
      result[0] = (byte)(short)charCount;
      result[1] = (byte)((short)charCount >>> 8 & 255);
      result[2] = outFlags;
      int readPos = offset + 2 + 1;
      int writePos = 3;
      consumedOut.value = '\u0000';
      if (outRuns) {
         result[3] = (byte)(short)runCount;
         result[4] = (byte)((short)runCount >>> 8 & 255);
         readPos += 2;
         writePos += 2;
      }

      if (outExt) {
         result[writePos] = (byte)extLength;
         result[writePos + 1] = (byte)(extLength >>> 8 & 255);
         result[writePos + 2] = (byte)(extLength >>> 16 & 255);
         result[writePos + 3] = (byte)((extLength & ~0xffffff) >> 24);
         readPos += 4;
         writePos += 4;
      }

      int left;
      for(left = charCount; readPos < size && left > 0; --left) {
         char ch;
         if (wide) {
            ch = (char)((data[readPos] & 255) + ((data[readPos + 1] & 255) << 8));
         } else {
            ch = (char)(data[readPos] & 255);
         }

         if (outWide) {
            result[writePos] = (byte)(short)ch;
            result[writePos + 1] = (byte)((short)ch >>> 8 & 255);
         } else {
            result[writePos] = (byte)ch;
         }

         readPos += wide ? 2 : 1;
         writePos += outWide ? 2 : 1;
      }

      if (left > 0) {
         char pos = (char)(consumedOut.value + 1);

         while(--left >= 0 && pos < continuationLength) {
            char ch;
            if (nextWide) {
               ch = (char)((continuation[pos] & 255) + ((continuation[pos + 1] & 255) << 8));
            } else {
               ch = (char)(continuation[pos] & 255);
            }

            if (outWide) {
               result[writePos] = (byte)(short)ch;
               result[writePos + 1] = (byte)((short)ch >>> 8 & 255);
            } else {
               result[writePos] = (byte)ch;
            }

            pos += (char)(nextWide ? 2 : 1);
            writePos += outWide ? 2 : 1;
         }

         consumedOut.value = pos;
      }

      if (consumedOut.value < continuationLength) {
         if (outRuns) {
            char runBytes = (char)(runCount << 1 << 1);
            ArrayUtil.copyBytesAt(result, writePos, continuation, consumedOut.value, runBytes);
            writePos += runBytes;
            consumedOut.value = (char)(consumedOut.value + runBytes);
         }

         if (outExt) {
            int extLeft = extLength;
            if (readPos < size) {
               int part = size - readPos;
               ArrayUtil.copyBytesAt(result, writePos, data, readPos, part);
               writePos += part;
               extLeft -= part;
            }

            if (extLeft > 0) {
               ArrayUtil.copyBytesAt(result, writePos, continuation, consumedOut.value, extLeft);
               consumedOut.value = (char)(consumedOut.value + (char)extLeft);
            }
         }
      }

      return result;
   }

   private void replaceRecord(int offset, byte[] continuation, char continuationLength) {
      CharHolder sizeOut = new CharHolder('\u0000');
      CharHolder consumedOut = new CharHolder('\u0000');
      byte[] rebuilt = this.rebuildRecord(offset, continuation, continuationLength, sizeOut, consumedOut);
      this.buffer.truncate(offset);
      CurrencySymbols.appendBytes(this.buffer, rebuilt, 0, sizeOut.value, 0);
      CurrencySymbols.appendBytes(this.buffer, continuation, consumedOut.value, continuationLength - consumedOut.value, 0);
   }

   private static boolean hasRecordHeader(byte[] data, int size, int offset) {
      int end = Math.min(size, data.length);
      if (offset < 0 || offset + 3 > end) {
         return false;
      }

      byte flags = data[offset + 2];
      int header = 3 + ((flags & 8) != 0 ? 2 : 0) + ((flags & 4) != 0 ? 4 : 0);
      return offset + header <= end;
   }

   private char readRecordSize(byte[] data, int offset) {
      char charCount = (char)((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
      byte flags = data[offset + 2];
      boolean hasExt = (flags & 4) != 0;
      boolean hasRuns = (flags & 8) != 0;
      char runCount = '\u0000';
      if (hasRuns) {
         runCount = (char)((data[offset + 2 + 1] & 255) + ((data[offset + 2 + 1 + 1] & 255) << 8));
      }

      int extLength = 0;
      if (hasExt) {
         extLength = (data[offset + 2 + 1 + (hasRuns ? 2 : 0)] & 255) + ((data[offset + 2 + 1 + (hasRuns ? 2 : 0) + 1] & 255) << 8)
               + ((data[offset + 2 + 1 + (hasRuns ? 2 : 0) + 2] & 255) << 16)
               + ((data[offset + 2 + 1 + (hasRuns ? 2 : 0) + 3] & 255) << 24);
      }

      return computeSize(charCount, flags, runCount, extLength);
   }

   private boolean fitsChunks(IntHolder recordIndex, IntHolder recordOffset) {
      boolean result = true;
      byte[] data = this.buffer.array();
      int size = CurrencySymbols.bufferSize(this.buffer);
      int count = (data[4] & 255) + ((data[5] & 255) << 8) + ((data[6] & 255) << 16) + ((data[7] & 255) << 24);

      while(true) {
         if (recordIndex.value >= count) {
            return result;
         }

         if (recordOffset.value + 2 >= size) {
            result = false;
            return result;
         }

         char recordSize = this.readRecordSize(data, recordOffset.value);
         int end;
         if ((end = recordOffset.value + recordSize) > size) {
            result = false;
            return result;
         }

         if (end == size) {
            break;
         }

         recordIndex.value = recordIndex.value + 1;
         recordOffset.value = recordOffset.value + recordSize;
      }

      return result;
   }

   private byte checkFit(byte[] continuation, int offset, BoolFlag split) {
      byte[] data = this.buffer.array();
      int size = CurrencySymbols.bufferSize(this.buffer);
      char charCount = (char)((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
      byte flags = data[offset + 2];
      boolean wide = (flags & 1) != 0;
      split.value = !(size - offset >= (char)(3 + ((flags & 8) != 0 ? 2 : 0) + charCount * (wide ? 2 : 1) + ((flags & 4) != 0 ? 4 : 0)));
      return split.value ? continuation[0] : flags;
   }

   public final int lookupIndex(int position, boolean create) {
      int result = -1;
      char book = this.loadFirstChar(create);
      if (book != '\uffff') {
         Segment segment = this.find('\u0017');
         RecordTable table = null;
         if (segment != null) {
            table = (RecordTable)segment.codec;
         } else if (create) {
            table = this.createRoot();
         }

         if (table != null) {
            result = table.findEntry(position, book, create);
         }
      }

      return result;
   }

   public final TextBuffer3 lookupName(char entry, boolean quote) {
      MutableText result = null;
      Segment segment = this.find('\u0017');
      if (segment != null) {
         RecordTable table = (RecordTable)segment.codec;
         CharHolder book = new CharHolder('\u0000');
         ShortHolder first = new ShortHolder((short)0);
         ShortHolder last = new ShortHolder((short)0);
         table.getEntry(entry, book, first, last);
         Segment bookSegment = this.findFrom('\u01ae', book.value);
         if (bookSegment != null) {
            TextRunRecord2 record = (TextRunRecord2)bookSegment.codec;
            if (record.isSecondCharMarker()) {
               if (first.value == last.value && first.value != -1) {
                  result = CurrencySymbols.newBuilder(this.getCondition(first.value).getText(), false);
               }
            } else {
               TextBuffer3 value = record.getValue();
               if (value != null) {
                  result = CurrencySymbols.newBuilder(value, false);
               }
            }
         }
      }

      if (result != null && quote && EscherUtil.needsQuoting(result)) {
         CurrencySymbols.replaceText(result, new TextBuffer3("'"), new TextBuffer3("''"), false);
         MutableText text = result == null ? new MutableText() : result;
         CurrencySymbols.stripQuotes(text, new TextBuffer3("'"));
         result = text == null ? new MutableText() : text;
         CurrencySymbols.appendNonNull(result, new TextBuffer3("'"));
      }

      return result;
   }

   public final TextBuffer3 describeName(char entry, int nameIndex) {
      TextBuffer3 result = null;
      Segment segment = this.find('\u0017');
      if (segment != null) {
         RecordTable table = (RecordTable)segment.codec;
         CharHolder book = new CharHolder('\u0000');
         table.getEntry(entry, book, new ShortHolder((short)0), new ShortHolder((short)0));
         int bookIndex;
         Segment bookSegment;
         if ((bookIndex = this.indexFrom('\u01ae', book.value)) != -1 && (bookSegment = this.getRecord(bookIndex)) != null) {
            if (bookSegment.type == '\u01ae') {
               TextRunRecord2 record = (TextRunRecord2)bookSegment.codec;
               Segment nameSegment = this.findIn('#', nameIndex - 1, bookIndex + 1, Integer.MAX_VALUE);
               if (nameSegment != null) {
                  BlobRecord external = (BlobRecord)nameSegment.codec;
                  TextBuffer3 name = external.source;
                  if (!CurrencySymbols.isLengthZero(name)) {
                     TextBuffer3 bookName = record.getValue();
                     if (CurrencySymbols.isLengthZero(bookName)) {
                        result = CurrencySymbols.copyOrDefault(name, false, TriState._invalid_bool);
                     } else {
                        MutableText builder = CurrencySymbols.newBuilder(new TextBuffer3("'"), false);
                        MutableText quoted = builder == null ? new MutableText() : builder;
                        CurrencySymbols.appendNonNull(quoted, CurrencySymbols.replaceStringCopy(bookName, "'", "''", false));
                        MutableText separated = quoted == null ? new MutableText() : quoted;
                        CurrencySymbols.appendNonNull(separated, new TextBuffer3("'!"));
                        MutableText full = separated == null ? new MutableText() : separated;
                        CurrencySymbols.appendNonNull(full, name);
                        result = full;
                     }
                  }
               }
            }
         }
      }

      if (result == null) {
         result = CurrencySymbols.stringOrEmpty("Unknown Name", false);
      }

      return result;
   }

   public final boolean findKey(TextBuffer3 name, CharHolder position) {
      boolean found = false;
      ObjectList entries = CurrencySymbols.newEmptyList();
      this.collectEntries(entries);
      int match = Integer.MAX_VALUE;
      int count = CurrencySymbols.sizeOrZero((NodeArray)entries);

      for(int index = 0; index < count; ++index) {
         Segment segment = (Segment)CurrencySymbols.itemAtRaw(entries, index);
         FieldSegment field = (FieldSegment)segment.codec;
         if (CurrencySymbols.isEqualTo(field.getText(), name)) {
            match = index;
            break;
         }
      }

      CurrencySymbols.releaseAll(entries);
      if (entries != null) {
         entries.release();
      }

      int entry;
      if (match != Integer.MAX_VALUE && (entry = this.lookupIndex(match, true)) != -1) {
         if (position != null) {
            position.value = (char)entry;
         }

         found = true;
      }

      return found;
   }

   public final boolean findKeyAt(TextBuffer3 name, CharHolder position, IntHolder nameIndex) {
      boolean found = false;
      char book = this.loadSecondChar(true);
      if (book != '\uffff') {
         RecordTable table;
         Segment segment = this.find('\u0017');
         if (segment != null) {
            table = (RecordTable)segment.codec;
         } else {
            table = this.createRoot();
         }

         if (position != null) {
            position.value = table.findMarkerEntry(book, true);
         }

         int bookIndex = this.indexFrom('\u01ae', book);
         if (bookIndex != -1) {
            int start = bookIndex + 1;
            int index = start;

            while(!found) {
               Segment record = this.getRecord(index);
               if (record.type != '#') {
                  break;
               }

               BlobRecord external = (BlobRecord)record.codec;
               if (CurrencySymbols.isSameText(external.source, name)) {
                  if (nameIndex != null) {
                     nameIndex.value = index - start + 1;
                  }

                  found = true;
                  continue;
               }

               ++index;
            }

            if (!found) {
               BlobRecord external = new BlobRecord();
               external.serializeFrom(name);
               this.insertWithMatcher('#', external, index);
               if (nameIndex != null) {
                  nameIndex.value = index - start + 1;
               }

               found = true;
            }

            return found;
         }
      }

      return found;
   }

   @Override
   public final void onInserted(char type, int position, int count) {
      super.onInserted(type, position, count);
      if (this.tagStart == 0 && this.tagEnd == 0) {
         if (type == '\u00e0') {
            this.tagEnd = position;
            this.tagStart = position;
         }
      } else {
         if (position < this.tagStart || position == this.tagStart && type != '\u00e0') {
            this.tagStart += count;
         }

         if (position <= this.tagEnd || position == this.tagEnd + 1 && type == '\u00e0') {
            this.tagEnd += count;
         }
      }

      if (this.nameStart == 0) {
         if (type == '\u087c') {
            this.nameStart = position;
         }
      } else if (position < this.nameStart || position == this.nameStart && type != '\u087c') {
         this.nameStart += count;
      }

      if (this.nameEnd == 0 && this.nameLast == 0) {
         if (type == '\u087d') {
            this.nameLast = position;
            this.nameEnd = position;
         }
      } else {
         if (position < this.nameEnd || position == this.nameEnd && type != '\u087d') {
            this.nameEnd += count;
         }

         if (position <= this.nameLast || position == this.nameLast + 1 && type == '\u087d') {
            this.nameLast += count;
         }
      }

      if (this.keyStart == 0 && this.keyEnd == 0) {
         if (type == '1') {
            this.keyEnd = position;
            this.keyStart = position;
         }
      } else {
         if (position < this.keyStart || position == this.keyStart && type != '1') {
            this.keyStart += count;
         }

         if (position <= this.keyEnd || position == this.keyEnd + 1 && type == '1') {
            this.keyEnd += count;
         }
      }

      if (this.shapeStart == 0 && this.shapeEnd == 0) {
         if (type == '\u041e') {
            this.shapeEnd = position;
            this.shapeStart = position;
         }
      } else {
         if (position < this.shapeStart || position == this.shapeStart && type != '\u041e') {
            this.shapeStart += count;
         }

         if (position <= this.shapeEnd || position == this.shapeEnd + 1 && type == '\u041e') {
            this.shapeEnd += count;
         }
      }

   }

   public final ValueRecord getRule(char ruleIndex) {
      ValueRecord result = null;
      int count = CurrencySymbols.sizeOf((NodeArray)this.records);
      char current = 0;

      for(int index = this.tagStart; index < count; ++index) {
         Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
         if (segment.type != '\u00e0') {
            break;
         }

         ValueRecord rule = (ValueRecord)segment.codec;
         char position = current++;
         if (position == ruleIndex) {
            result = rule;
            break;
         }
      }

      return result;
   }

   public final char addRule(ValueRecord rule, char branchId, boolean flag) {
      this.insertWithMatcher('\u00e0', (ValueRecord)(rule == null ? null : rule.retain()), this.tagEnd + 1);
      if (rule.expression instanceof FormatFlags2) {
         if (flag && !((FormatFlags2)rule.expression).flagX) {
            ((FormatFlags2)rule.expression).flagX = true;
         }

         if (((FormatFlags2)rule.expression).flagX) {
            if (!this.computeRuleLengthFor()) {
               ExtendedDataRecord group = new ExtendedDataRecord();
               this.nameStart = this.tagEnd + 1;
               this.insertWithMatcher('\u087c', (ExtendedDataRecord)group.retain(), this.nameStart);
               this.sizeGroup();
               if (this.nameEnd == 0) {
                  this.nameEnd = this.nameStart;
                  this.nameLast = this.nameEnd;
               }

               group.release();
            }

            ColorScaleRecord branch = null;
            if (branchId != '\uffff') {
               branch = this.findBranch(branchId);
            }

            ColorScaleRecord added;
            if (branch != null) {
               added = branch.duplicate();
               added.setRuleIndex((char)(this.tagEnd - this.tagStart));
               this.addBranch(added);
               if (added != null) {
                  added.release();
               }
            } else {
               added = new ColorScaleRecord();
               added.setRuleIndex((char)(this.tagEnd - this.tagStart));
               this.addBranch(added);
               added.release();
            }
         }
      }

      return (char)(this.tagEnd - this.tagStart);
   }

   private ExtendedDataRecord lastGroup() {
      Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, this.nameStart);
      ExtendedDataRecord group = null;
      if (segment.codec instanceof ExtendedDataRecord) {
         group = (ExtendedDataRecord)segment.codec;
      }

      return group;
   }

   private int computeRuleLength(Cursor2 cursor, int index, int checksum) {
      Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
      ValueRecord rule = (ValueRecord)segment.codec;
      int length = rule.lengthFor(cursor);
      BufferStream stream = new BufferStream(length);
      IntHolder written = new IntHolder(0);
      if (rule.writeData(cursor, stream)) {
         checksum = Crc16.update(checksum, stream.toBytes(written), length);
      }

      stream.release();
      return checksum;
   }

   private boolean computeRuleLengthFor() {
      boolean result = false;
      ExtendedDataRecord group;
      if ((group = this.lastGroup()) != null) {
         group.setCode((char)(this.tagEnd - this.tagStart + 1));
         int checksum = group.getCount();
         Cursor2 cursor = new Cursor2();
         int updated = this.computeRuleLength(cursor, this.tagEnd, checksum);
         cursor.release();
         group.setCount(updated);
         result = true;
      }

      return result;
   }

   private boolean sizeGroup() {
      boolean result = false;
      ExtendedDataRecord group;
      if ((group = this.lastGroup()) != null) {
         group.setCode((char)(this.tagEnd - this.tagStart + 1));
         int checksum = 0;
         Cursor2 cursor = new Cursor2();

         for(int index = this.tagStart; index <= this.tagEnd; ++index) {
            checksum = this.computeRuleLength(cursor, index, checksum);
         }

         cursor.release();
         group.setCount(checksum);
         result = true;
      }

      return result;
   }

   public final ColorScaleRecord findBranch(char branchId) {
      ColorScaleRecord result = null;
      int count = CurrencySymbols.sizeOf((NodeArray)this.records);
      if (this.nameEnd > 0) {
         for(int index = this.nameEnd; index < count; ++index) {
            Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
            if (segment.type == '\u087d') {
               ColorScaleRecord branch = (ColorScaleRecord)segment.codec;
               if (branch.getRuleIndex() == branchId) {
                  return branch;
               }
            }
         }
      }

      return result;
   }

   private char addBranch(ColorScaleRecord branch) {
      this.insertWithMatcher('\u087d', (ColorScaleRecord)(branch == null ? null : branch.retain()), this.nameLast + 1);
      return (char)(this.nameLast - this.nameEnd);
   }

   public final StyleRecord4 getKey(char keyIndex) {
      StyleRecord4 result = null;
      if (keyIndex > 4) {
         --keyIndex;
      }

      int count = CurrencySymbols.sizeOf((NodeArray)this.records);
      char current = 0;

      for(int index = this.keyStart; index < count; ++index) {
         Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
         if (segment.type != '1') {
            break;
         }

         StyleRecord4 key = (StyleRecord4)segment.codec;
         char position = current++;
         if (position == keyIndex) {
            result = key;
            break;
         }
      }

      return result;
   }

   public final int indexOfKey(StyleRecord4 key) {
      int result = -1;
      int count = CurrencySymbols.sizeOf((NodeArray)this.records);

      for(int index = this.keyStart; index < count; ++index) {
         Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
         if (segment.type != '1') {
            break;
         }

         if (key.canAttach((StyleRecord4)segment.codec)) {
            result = index - this.keyStart;
            // Index 4 is reserved, so later keys are shifted by one.
            if (result >= 4) {
               ++result;
            }
            break;
         }
      }

      return result;
   }

   public final char addKey(StyleRecord4 key) {
      this.insertWithMatcher('1', (StyleRecord4)(key == null ? null : key.retain()), this.keyEnd + 1);
      char result = (char)(this.keyEnd - this.keyStart);
      if (result >= 4) {
         ++result;
      }

      return result;
   }

   public final TextBuffer3 getWord(int index) {
      TextBuffer3 result = null;
      Segment segment = this.findFrom('\u0018', index - 1);
      if (segment != null) {
         TextRecord2 word = (TextRecord2)segment.codec;
         result = CurrencySymbols.copyOrDefault(word.createBody(), false, TriState._invalid_bool);
      }

      return result;
   }

   public final void shiftUp(int sheet) {
      char book;
      Segment segment;
      if ((book = this.loadFirstChar(false)) != '\uffff' && (segment = this.find('\u0017')) != null) {
         RecordTable table = (RecordTable)segment.codec;
         char count = table.createBody();

         for(char entry = 0; entry < count; ++entry) {
            CharHolder position = new CharHolder('\u0000');
            ShortHolder first = new ShortHolder((short)0);
            ShortHolder last = new ShortHolder((short)0);
            if (table.getEntry(entry, position, first, last)) {
               boolean changed = false;
               if (first.value >= (short)sheet) {
                  first.value = (short)(first.value + 1);
                  changed = true;
               }

               if (last.value >= (short)sheet) {
                  last.value = (short)(last.value + 1);
                  changed = true;
               }

               if (changed) {
                  table.setEntry(entry, position.value, first.value, last.value);
               }
            }
         }
      }
   }

   public final void shiftDown(int sheet) {
      char book;
      Segment segment;
      if ((book = this.loadFirstChar(false)) != '\uffff' && (segment = this.find('\u0017')) != null) {
         RecordTable table = (RecordTable)segment.codec;
         char removed = '\uffff';
         char count = table.createBody();

         for(char entry = 0; entry < count; ++entry) {
            CharHolder position = new CharHolder('\u0000');
            ShortHolder first = new ShortHolder((short)0);
            ShortHolder last = new ShortHolder((short)0);
            if (table.getEntry(entry, position, first, last)) {
               if (first.value == (short)sheet && last.value == (short)sheet) {
                  removed = entry;
               }

               boolean changed = false;
               if (first.value >= (short)sheet) {
                  first.value = (short)(first.value - 1);
                  changed = true;
               }

               if (last.value >= (short)sheet) {
                  last.value = (short)(last.value - 1);
                  changed = true;
               }

               if (changed) {
                  table.setEntry(entry, position.value, first.value, last.value);
               }
            }
         }

         if (removed != '\uffff') {
            table.clearEntry(removed);
         }
      }
   }

   public final void moveRange(int from, int to) {
      char book;
      Segment segment;
      if ((book = this.loadFirstChar(false)) != '\uffff' && (segment = this.find('\u0017')) != null) {
         RecordTable table = (RecordTable)segment.codec;
         char count = table.createBody();

         for(char entry = 0; entry < count; ++entry) {
            CharHolder position = new CharHolder('\u0000');
            ShortHolder first = new ShortHolder((short)0);
            ShortHolder last = new ShortHolder((short)0);
            if (table.getEntry(entry, position, first, last) && first.value == last.value) {
               boolean changed = false;
               if (first.value == (short)from) {
                  first.value = (short)to;
                  last.value = (short)to;
                  changed = true;
               } else {
                  if (from < to && first.value > (short)from && first.value <= (short)to) {
                     first.value = (short)(first.value - 1);
                     last.value = (short)(last.value - 1);
                     changed = true;
                  }

                  if (from > to && first.value < (short)from && first.value >= (short)to) {
                     first.value = (short)(first.value + 1);
                     last.value = (short)(last.value + 1);
                     changed = true;
                  }
               }

               if (changed) {
                  table.setEntry(entry, position.value, first.value, last.value);
               }
            }
         }
      }
   }

   public final int indexOfShape(PairRecord2 shape) {
      int result = -1;
      int count = CurrencySymbols.sizeOf((NodeArray)this.records);

      for(int index = this.shapeStart; index < count; ++index) {
         Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
         if (segment.type != '\u041e') {
            break;
         }

         if (shape.canAttach((PairRecord2)segment.codec)) {
            result = index;
            break;
         }
      }

      return result;
   }

   public final char nextId() {
      if (this.nextIdValue == 0) {
         this.nextIdValue = '\u00a4';
         int count = CurrencySymbols.sizeOf((NodeArray)this.records);

         for(int index = this.shapeStart; index < count; ++index) {
            Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
            if (segment.type != '\u041e') {
               break;
            }

            PairRecord2 shape = (PairRecord2)segment.codec;
            this.nextIdValue = MathUtils.maxChar(this.nextIdValue, (char)(shape.first.value + 1));
         }
      }

      return this.nextIdValue++;
   }

   public final void addShape(PairRecord2 shape) {
      this.insertWithMatcher('\u041e', (PairRecord2)(shape == null ? null : shape.retain()), this.shapeEnd + 1);
   }

   private int findTagIndex() {
      int result = 0;
      int count = CurrencySymbols.sizeOrZero((NodeArray)this.records);

      for(int index = 0; index < count; ++index) {
         Segment segment = (Segment)CurrencySymbols.itemAtRaw(this.records, index);
         char type = segment.type;
         if (type == '\u0085' || type == '\u0884' || type == '\u0885' || type == '\u0886' || type == '\u0887'
               || type == '\u0888' || type == '\u0889' || type == '\u088a' || type == '\u089a' || type == '\u08a3'
               || type == '\u008c') {
            result = index;
            break;
         }
      }

      return result;
   }

   @Override
   public final void clearPending() {
      super.clearPending();
      int index;
      if ((index = this.indexFrom('=', 1)) != -1) {
         while(true) {
            Segment segment = this.getRecord(index);
            if (segment.type != '=') {
               return;
            }

            this.removeAt(index);
         }
      }
   }

   public final byte[] encodeRecord(TextBuffer3 password) {
      byte[] result = null;
      int existing;
      if ((existing = this.indexOf('/')) != -1) {
         this.removeAt(existing);
      }

      if (!CurrencySymbols.isLengthZero(password)) {
         ByteData first = new ByteData();
         ByteData second = new ByteData();
         ByteData third = new ByteData();
         if (CurrencySymbols.generateKeyPair(password, first, second, third)) {
            byte[] record = new byte[54];
            record[0] = 1;
            record[1] = 0;
            record[2] = 1;
            record[3] = 0;
            record[4] = 1;
            record[5] = 0;
            ArrayUtil.copyBytesAt(record, 6, first.data, 0, 16);
            ArrayUtil.copyBytesAt(record, 22, second.data, 0, 16);
            ArrayUtil.copyBytesAt(record, 38, third.data, 0, 16);
            int insertAt = 1;
            int protectIndex;
            if ((protectIndex = this.indexOf('\u0086')) != -1) {
               insertAt = protectIndex + 1;
            }

            this.insertRaw('/', '6', record, insertAt);
            result = first.data;
            second.data = null;
            third.data = null;
         }
      }

      return result;
   }
}
