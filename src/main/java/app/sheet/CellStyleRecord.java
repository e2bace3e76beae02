/*
 * Reads, sizes and writes one style record: fixed scalar fields, a label, a separator text,
 * optional command texts, a list of ExtendedBlock items and three optional data parts. readFrom,
 * lengthFor and writeData walk the fields in the same order. The bits in flags decide which
 * optional parts are present, so the three methods must change together. A cursor code of 1536 or
 * more selects the newer text layout. shiftCells inserts or removes blocks when a shift edit
 * crosses the columns they cover, then passes the edit on to every block.
 */
package app.sheet;

final class CellStyleRecord extends RecordNode {
   private int headerHeight;
   private int labelOffset;
   private boolean visible;
   private boolean decimal;
   private int align;
   private int numeric;
   private char leftBorder;
   private char rightBorder;
   private int valueFromIdx;
   private int valueToIdx;
   private int indent;
   private int dir;
   /**
    * Filled by readFrom. lengthFor calls size() on it without a null check, so it must be set
    * before the record is sized.
    */
   private ByteBlock2 label;
   private TextBuffer3 sep;
   private TextBuffer3 commandLine;
   private TextBuffer3 basicCommand;
   /**
    * Holds ExtendedBlock items, one per column starting at the firstIndex given to shiftCells. Its
    * size is stored as a char count, so at most 65535 blocks fit.
    */
   private ObjectList contextList;
   private IntArrayStub data1;
   private IntArrayRecord data2;
   private EntryTable transaction;

   public CellStyleRecord() {
      this.headerHeight = 0;
      this.labelOffset = 0;
      this.visible = false;
      this.decimal = false;
      this.align = 0;
      this.numeric = 0;
      this.leftBorder = 0;
      this.rightBorder = 0;
      this.valueFromIdx = 0;
      this.valueToIdx = 0;
      this.indent = 0;
      this.dir = 0;
      this.label = null;
      this.sep = new TextBuffer3("");
      this.commandLine = new TextBuffer3("");
      this.basicCommand = new TextBuffer3("");
      this.contextList = CurrencySymbols.newEmptyList();
      this.data1 = null;
      this.data2 = null;
      this.transaction = null;
      this.flags = 0;
   }

   @Override
   public final void dispose() {
      this.label = null;
      if (this.sep != null) {
         this.sep.release();
         this.sep = null;
      }

      if (this.commandLine != null) {
         this.commandLine.release();
         this.commandLine = null;
      }

      if (this.basicCommand != null) {
         this.basicCommand.release();
         this.basicCommand = null;
      }

      // The items are released before the list itself, so that blocks held by the list are freed
      // too.
      CurrencySymbols.releaseAll(this.contextList);
      if (this.contextList != null) {
         this.contextList.release();
         this.contextList = null;
      }

      this.data1 = null;
      this.data2 = null;
      this.transaction = null;
   }

   public final boolean readFrom(Cursor2 cursor, BinaryReader reader) {
      // Clears the optional parts and the blocks from any earlier read, so a reused record keeps
      // nothing stale when a flag is now unset.
      this.label = null;
      this.data1 = null;
      this.data2 = null;
      this.transaction = null;
      CurrencySymbols.releaseAll(this.contextList);
      boolean ok = true;
      boolean newFormat = cursor.code >= 1536;
      this.headerHeight = CurrencySymbols.readIntSecond(reader);
      this.labelOffset = CurrencySymbols.readIntSecond(reader);
      this.visible = CurrencySymbols.readIntSecond(reader) != 0;
      this.decimal = CurrencySymbols.readIntSecond(reader) != 0;
      this.align = CurrencySymbols.readIntSecond(reader);
      this.numeric = CurrencySymbols.readIntSecond(reader);
      this.leftBorder = CurrencySymbols.readCharValue(reader);
      this.rightBorder = CurrencySymbols.readCharValue(reader);
      // The flags arrive in the middle of the fixed fields but before every part they gate, so all
      // hasFlag tests below see the values just read.
      this.flags = CurrencySymbols.readIntThird(reader);
      this.valueFromIdx = CurrencySymbols.readIntSecond(reader);
      this.valueToIdx = CurrencySymbols.readIntSecond(reader);
      this.indent = CurrencySymbols.readIntSecond(reader);
      this.dir = CurrencySymbols.readIntSecond(reader);
      this.label = CurrencySymbols.readObject(reader, 16, true);
      // The text read here is released once setSep has passed it to copyOrDefault. The two flagged
      // texts below follow the same pattern.
      TextBuffer3 text = Bits.readText(newFormat, reader);
      this.setSep(text);
      if (text != null) {
         text.release();
      }

      // The block count comes right after the separator, before the flagged texts, while the
      // blocks themselves come after those texts; writeData emits them in the same order.
      char count = CurrencySymbols.readCharValue(reader);
      if (this.hasFlag(16384)) {
         text = Bits.readText(newFormat, reader);
         this.setCommandLine(text);
         if (text != null) {
            text.release();
         }
      }

      if (this.hasFlag(1048576)) {
         text = Bits.readText(newFormat, reader);
         this.setBasicCommand(text);
         if (text != null) {
            text.release();
         }
      }

      // Reading stops at the first block that fails. Each block is released after the add step
      // whether it was added or not, so a failed block is never kept.
      for(char index = 0; ok && index < count; ++index) {
         ExtendedBlock block;
         if (ok = (block = new ExtendedBlock()).readFrom(cursor, reader, this)) {
            CurrencySymbols.addItem(this.contextList, block, true);
         }

         block.release();
      }

      // The trailing optional parts are read only while every earlier step succeeded, in the fixed
      // order 32, 32768, 2097152.
      if (ok && this.hasFlag(32)) {
         this.data1 = new IntArrayStub();
         ok = this.data1.readFrom(reader);
      }

      if (ok && this.hasFlag(32768)) {
         this.data2 = new IntArrayRecord();
         ok = this.data2.readFrom(reader);
      }

      if (ok && this.hasFlag(2097152)) {
         this.transaction = new EntryTable();
         ok = this.transaction.readFrom(reader);
      }

      return ok;
   }

   private void setBasicCommand(TextBuffer3 text) {
      if (this.basicCommand != null) {
         this.basicCommand.release();
         this.basicCommand = null;
      }

      this.basicCommand = CurrencySymbols.copyOrDefault(text, true, TriState.DEFAULT);
   }

   private void setCommandLine(TextBuffer3 text) {
      if (this.commandLine != null) {
         this.commandLine.release();
         this.commandLine = null;
      }

      this.commandLine = CurrencySymbols.copyOrDefault(text, true, TriState.DEFAULT);
   }

   private void setSep(TextBuffer3 text) {
      if (this.sep != null) {
         this.sep.release();
         this.sep = null;
      }

      this.sep = CurrencySymbols.copyOrDefault(text, true, TriState.DEFAULT);
   }

   @Override
   public final int lengthFor(Cursor2 cursor) {
      // Starts from a constant plus the label size, then adds each variable part under the same
      // flag tests as writeData. Any change to the written layout must be mirrored here.
      int size = 50 + this.label.size();
      boolean newFormat = cursor.code >= 1536;
      size += Bits.textSize(newFormat, this.sep, false);
      if (this.hasFlag(16384)) {
         size += Bits.textSize(newFormat, this.commandLine, false);
      }

      if (this.hasFlag(1048576)) {
         size += Bits.textSize(newFormat, this.basicCommand, false);
      }

      // Narrowed to char exactly as writeData does, so the loop covers the same blocks that are
      // written.
      char count = (char)CurrencySymbols.sizeOf(this.contextList);

      for(char index = 0; index < count; ++index) {
         size += ((ExtendedBlock)CurrencySymbols.itemAtRaw(this.contextList, index)).computeSize(cursor, this);
      }

      if (this.hasFlag(32)) {
         size += this.data1.dataLength();
      }

      if (this.hasFlag(32768)) {
         size += this.data2.dataLength();
      }

      if (this.hasFlag(2097152)) {
         size += this.transaction.dataLength();
      }

      return size;
   }

   @Override
   public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
      boolean newFormat = cursor.code >= 1536;
      char count = (char)CurrencySymbols.sizeOf(this.contextList);
      boolean ok = true;
      // Every write runs only while ok is true; after the first failure ok stays false and later
      // writes are skipped, leaving the stream partly written.
      if (ok && CurrencySymbols.writeIntSecond(writer, this.headerHeight)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.labelOffset)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.visible ? 1 : 0)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.decimal ? 1 : 0)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.align)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.numeric)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeCharValue(writer, this.leftBorder)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeCharValue(writer, this.rightBorder)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntThird(writer, this.flags)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.valueFromIdx)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.valueToIdx)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.indent)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeIntSecond(writer, this.dir)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && CurrencySymbols.writeBytes(writer, this.label)) {
         ok = true;
      } else {
         ok = false;
      }

      if (ok && Bits.writeText(newFormat, this.sep, false, writer)) {
         ok = true;
      } else {
         ok = false;
      }

      // Written after the separator and before the flagged texts, the position readFrom expects
      // the count in.
      if (ok && CurrencySymbols.writeCharValue(writer, count)) {
         ok = true;
      } else {
         ok = false;
      }

      if (this.hasFlag(16384)) {
         boolean written = false;
         if (ok) {
            written = Bits.writeText(newFormat, this.commandLine, false, writer);
         } else {
            written = false;
         }

         ok = written;
      }

      if (this.hasFlag(1048576)) {
         boolean written = false;
         if (ok) {
            written = Bits.writeText(newFormat, this.basicCommand, false, writer);
         } else {
            written = false;
         }

         ok = written;
      }

      for(char index = 0; index < count; ++index) {
         ExtendedBlock block = (ExtendedBlock)CurrencySymbols.itemAtRaw(this.contextList, index);
         // Short-circuits, so after a failure no later block writes anything.
         ok = ok && block.validate(cursor, writer, this);
      }

      if (this.hasFlag(32)) {
         boolean written;
         if (ok) {
            written = this.data1.validate(writer);
         } else {
            written = false;
         }

         ok = written;
      }

      if (this.hasFlag(32768)) {
         boolean written;
         if (ok) {
            written = this.data2.validate(writer);
         } else {
            written = false;
         }

         ok = written;
      }

      if (this.hasFlag(2097152)) {
         boolean written;
         if (ok) {
            written = this.transaction.validate(writer);
         } else {
            written = false;
         }

         ok = written;
      }

      return ok;
   }

   public final int createBody() {
      return this.headerHeight;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   private int flags = 0;

   /**
    * Blocks cover columns firstIndex to firstIndex plus size minus one. A shift edit with nonzero
    * dx either inserts copies or removes blocks inside that span. Every block then receives the
    * edit with its new column. The method always returns true.
    */
   public final boolean shiftCells(RangeMatcher2 edit, char firstIndex, char ownerIndex) {
      ObjectList list = this.contextList;
      int dx;
      if (edit.getIndex() == RecordFlags.SHIFT && (dx = edit.getDx()) != 0) {
         char first = firstIndex;
         char last = (char)(firstIndex + CurrencySymbols.sizeOf(list) - 1);
         if (dx > 0) {
            char position;
            // Insertion needs the shift point strictly after the first column and no later than
            // the last. Example: first 10 with three blocks gives last 12; minX 11 and dx 2 give
            // from 11 and to 12, and the template is the block at list position 0, the column just
            // before the insert point.
            if ((position = edit.getMinX()) > first && position <= last) {
               char from;
               char to = (char)((from = MathUtils.maxChar(position, first)) + dx - 1);
               char count = (char)CurrencySymbols.sizeOf(list);
               ExtendedBlock template = (ExtendedBlock)CurrencySymbols.itemAtRaw(list, from - first - 1);
               WorksheetCells listener = (WorksheetCells)edit.getTarget();
               int suffix = 2;
               ObjectList names = CurrencySymbols.newEmptyList();
               // maxId becomes the largest origin X among the existing blocks. Each copy takes the
               // next value and also gets it, formatted, as its primary text.
               int maxId = 0;

               for(char index = 0; index < count; ++index) {
                  ExtendedBlock block = (ExtendedBlock)CurrencySymbols.itemAtRaw(list, index);
                  maxId = MathUtils.maxInt(maxId, block.getOriginX());
                  CurrencySymbols.addItem(names, block.getSecondaryText(), true);
               }

               for(char index = from; index <= to; ++index) {
                  ExtendedBlock copy;
                  (copy = (ExtendedBlock)template.createCopy()).setOriginX(++maxId);
                  TextBuffer3 idText = CurrencySymbols.formatIntPair(maxId, 0);
                  copy.setPrimaryText(idText);
                  if (idText != null) {
                     idText.release();
                  }

                  copy.resetOptional();

                  // append increasing numbers to the template's name until it is not taken
                  MutableText name;
                  // suffix is never reset, so each copy gets a larger number than the one before
                  // it. This keeps the copies distinct from each other even though their names are
                  // never added to names.
                  while (true) {
                     name = CurrencySymbols.newBuilder(template.getSecondaryText(), false);
                     TextBuffer3 suffixText = CurrencySymbols.formatIntPair(suffix++, 0);
                     CurrencySymbols.appendNonNull(name, suffixText);
                     if (suffixText != null) {
                        suffixText.release();
                     }

                     if (CurrencySymbols.indexOfItem(names, name) == -1) {
                        break;
                     }

                     if (name != null) {
                        name.release();
                     }
                  }

                  copy.setSecondaryText(name);
                  // The cell text is pushed to the worksheet only when decimal is set.
                  if (this.decimal) {
                     listener.setCellText(index, ownerIndex, name);
                  }

                  if (name != null) {
                     name.release();
                  }

                  // Position index minus first puts copies at list positions 1 and 2 in the
                  // example, pushing the original blocks after them to the right.
                  CurrencySymbols.insertItemAt(list, copy, index - first, false);
               }

               CurrencySymbols.releaseAll(names);
               if (names != null) {
                  names.release();
               }
            }
         } else {
            char end;
            char begin;
            // For a negative dx the removed span runs from minX plus dx up to minX minus one.
            // Example: minX 13 and dx -2 give end 12 and begin 11; with first 10 and last 12 the
            // blocks at columns 11 and 12 go.
            if ((begin = (char)((end = (char)(edit.getMinX() - 1)) + dx + 1)) <= last && end >= first) {
               char from = MathUtils.maxChar(begin, first);
               char to = MathUtils.minChar(end, last);

               for(char index = from; index <= to; ++index) {
                  // Always removes at the same position, because each removal pulls the following
                  // block down into it.
                  CurrencySymbols.takeItem(list, from - first, true);
               }
            }
         }
      }

      char count = (char)CurrencySymbols.sizeOf(list);

      // Runs whether or not the list changed, giving each block its current column firstIndex plus
      // its position.
      for(char index = 0; index < count; ++index) {
         ExtendedBlock block;
         (block = (ExtendedBlock)CurrencySymbols.itemAtRaw(list, index)).applyEdit(edit, (char)(firstIndex + index), ownerIndex);
      }

      return true;
   }

   public final boolean hasFlag(int flag) {
      // True only when every bit in flag is set; with the single-bit masks used here, that is a
      // plain bit test.
      return (this.flags & flag) == flag;
   }
}
