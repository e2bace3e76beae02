/*
 * Parses a StyleTextPropAtom body into two run lists: paragraph runs as StyleRunSpan and character
 * runs as TextFormatPropertyData, each tagged with its starting character offset. The text length
 * used as the bound comes from the ShapeTable context. Sizing and writing go through all paragraph
 * runs and then all character runs, in the order they were read. visitChildren passes only the
 * paragraph runs to the refs holder.
 */
package app.sheet;

final class StyleTextPropContainer2 extends RecordBase {
   public ObjectList paragraphProps;
   public ObjectList characterProps;
   
   public StyleTextPropContainer2() {
      super((byte)0, (char)0, (char)RecordType2.RT_StyleTextPropAtom.code);
      this.paragraphProps = null;
      this.characterProps = null;
      this.paragraphProps = CurrencySymbols.newEmptyList();
      this.characterProps = CurrencySymbols.newEmptyList();
   }
   
   @Override
   public final void dispose() {
      CurrencySymbols.releaseAll(this.paragraphProps);
      if(this.paragraphProps != null) {
         this.paragraphProps.release();
         this.paragraphProps = null;
      }

      CurrencySymbols.releaseAll(this.characterProps);
      if(this.characterProps != null) {
         this.characterProps.release();
         this.characterProps = null;
      }

   }
   
   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter ctx) {
      boolean result = true;
      // limit is fill.dataLength when fill is set, otherwise half of line.dataLength (for example
      // 40 gives 20), and 0 when neither is set.
      int limit = 0;
      ShapeTable shapeTable = (ShapeTable)ctx;
      if(shapeTable.fill != null) {
         limit += shapeTable.fill.dataLength;
      } else if(shapeTable.line != null) {
         limit += shapeTable.line.dataLength / 2;
      }

      int offset;
      StyleRunSpan runSpan;
      // Each paragraph run is created at the current offset and moves it forward by its
      // startOffset count. The loop stops on a failed read, a count of zero or less, or a count
      // that would pass limit. Example: with limit 10 and counts 4 and 6, runs start at 0 and 4;
      // offset then reaches 10, which still satisfies offset <= limit, so a third run is read
      // there.
      for(offset = 0; offset <= limit; offset += runSpan.startOffset) {
         CurrencySymbols.addItem(this.paragraphProps, runSpan = new StyleRunSpan(offset), false);
         result = result && runSpan.readRecord(stream, shapeTable);
         if(!result || runSpan.startOffset <= 0 || runSpan.startOffset > limit - offset) {
            break;
         }
      }

      TextFormatPropertyData charRun;
      // Character runs follow the same rule, using value as the count and starting again from
      // offset 0. If result is already false, one run is still created and added, but it is not
      // read.
      for(offset = 0; offset <= limit; offset += charRun.value) {
         CurrencySymbols.addItem(this.characterProps, charRun = new TextFormatPropertyData(offset), false);
         result = result && charRun.read(stream, shapeTable);
         if(!result || charRun.value <= 0 || charRun.value > limit - offset) {
            break;
         }
      }
      
      return result;
   }
   
   @Override
   public final int getMode() {
      // The total is the base size plus every paragraph run's size and every character run's size.
      int size = super.getMode();
      int count1 = CurrencySymbols.sizeOrZero(this.paragraphProps);
      
      int index;
      StyleRunSpan runSpan;
      for(index = 0; index < count1; ++index) {
         runSpan = (StyleRunSpan) CurrencySymbols.itemAtRaw(this.paragraphProps, index);
         size += runSpan.getSize();
      }
      
      count1 = CurrencySymbols.sizeOrZero(this.characterProps);
      
      for(index = 0; index < count1; ++index) {
         TextFormatPropertyData charRun = (TextFormatPropertyData) CurrencySymbols.itemAtRaw(this.characterProps, index);
         size += charRun.getSize();
      }

      return size;
   }
   
   @Override
   public final boolean isEligibleWith(BufferStream out, IdCounter ctx) {
      boolean result = true;
      ShapeTable shapeTable = (ShapeTable) ctx;

      // Writes paragraph runs first and character runs second, mirroring acceptsWith. After the
      // first failed write, the rest are skipped.
      int count = CurrencySymbols.sizeOrZero(this.paragraphProps);

      int index;
      StyleRunSpan runSpan;
      for(index = 0; index < count; ++index) {
         runSpan = (StyleRunSpan) CurrencySymbols.itemAtRaw(this.paragraphProps, index);
         result = result && runSpan.writeRecord(out, shapeTable);
      }

      count = CurrencySymbols.sizeOrZero(this.characterProps);

      for(index = 0; index < count; ++index) {
         TextFormatPropertyData charRun = (TextFormatPropertyData) CurrencySymbols.itemAtRaw(this.characterProps, index);
         result = result && charRun.write(out, shapeTable);
      }

      return result;
   }
   
   @Override
   public final void visitChildren(ObjectHolder2 refs) {
      int count = CurrencySymbols.sizeOrZero(this.paragraphProps);

      int index;
      StyleRunSpan runSpan;
      for(index = 0; index < count; ++index) {
         runSpan = (StyleRunSpan)CurrencySymbols.itemAtRaw(this.paragraphProps, index);
         // Only paragraph runs are handed to refs, through applyTo.
         runSpan.applyTo(refs);
      }
      
      count = CurrencySymbols.sizeOrZero(this.characterProps);

      for(index = 0; index < count; ++index) {
         CurrencySymbols.itemAtRaw(this.characterProps, index);
      }

   }
}
