package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BiffUtil extends ChartPartConverter
{
   public static void applyCellValues(final ExtendedFormat activity, final Sheet2 sheet, final byte[] array, final char c) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      // the last column index is stored in the final two bytes of the record
      final char c2 = (char)((array[c + 0 - 2] & 0xFF) + ((array[c + 0 - 2 + 1] & 0xFF) << 8));
      final char c3 = (char)(c2 - n2 + 1);
      int n3 = 4;
      for (int i = 0; i < c3; ++i) {
         final char n4 = (char)((array[n3] & 0xFF) + ((array[n3 + 1] & 0xFF) << 8));
         final double numberFromRKString = decodeRkNumber((array[n3 + 2] & 0xFF) + ((array[n3 + 2 + 1] & 0xFF) << 8) + ((array[n3 + 2 + 2] & 0xFF) << 16) + ((array[n3 + 2 + 3] & 0xFF) << 24));
         final ArrayRef fontByIndex = activity.getFontByIndex(n4);
         final NumberFormatHolder numberFormatHolder = new NumberFormatHolder(NumberFormatCategory._dt_general);
         final CellType numberCategoryFromXf = resolveNumberFormatType(activity, fontByIndex, numberFormatHolder);
         final char n5 = (char)(n2 + i);
         sheet.storeCellNumber(n5, n, numberFromRKString, numberCategoryFromXf, numberFormatHolder.stage, true);
         setColumnAttribute(sheet, n5, n, n4);
         n3 += 6;
      }
   }
   
   public static boolean readFormulaCell(final ExtendedFormat databack, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char n3 = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
      final char n4 = (char)((array[6] & 0xFF) + ((array[7] & 0xFF) << 8));
      final TextBuffer3 character = createCharacter(MathUtils.minChar(databack.prefixChar, databack.fillChar), array, 8, n4, new CharHolder('\0'));
      final ErrorOperand errorOperand = new ErrorOperand();
      sheet.setCellValueTyped(n2, n, character, errorOperand, CellType._ct_text, NumberFormatCategory._dt_general, true);
      setColumnAttribute(sheet, n2, n, n3);
      errorOperand.release();
      if (character != null) {
         character.release();
      }
      return true;
   }
   
   public static boolean setColumnWidth(final ExtendedFormat extendedFormat, final Sheet2 sheet, final ShapeStyleAtom shapeStyleAtom) {
      final char body = shapeStyleAtom.createBody();
      if (shapeStyleAtom.hasFlags(32)) {
         sheet.setRangeFlags(body, 1, false, true, true);
      }
      final char textColor = shapeStyleAtom.getTextColor();
      final boolean flag64 = shapeStyleAtom.isFlag64();
      final double n = (textColor & 0x7FFF) / 20.0;
      if (flag64 || sheet.defaultRowHeight != n) {
         sheet.setRangeMetrics(body, 1, false, n, true, flag64 ? TriState._true : TriState._false);
      }
      if (shapeStyleAtom.hasFlags(128)) {
         setRowAttribute(sheet, (char)body, (char)(shapeStyleAtom.getLayoutIndex() & 0xFFF));
      }
      return true;
   }
   
   public static boolean applyRangeFormat(final ExtendedFormat databack, final Sheet2 sheet, final CellFormatRecord2 cellFormatRecord2, final double n) {
      final char colEnd = cellFormatRecord2.getColEnd();
      final char rowStart = cellFormatRecord2.getRowStart();
      final char body = cellFormatRecord2.createBody();
      if (cellFormatRecord2.isFlagSet('\u0001')) {
         sheet.setRangeFlags(rowStart, body - rowStart + 1, true, true, true);
      }
      final char rowEnd = cellFormatRecord2.getRowEnd();
      final boolean hidden = cellFormatRecord2.isHidden();
      final double n2 = 1.0 * rowEnd / 256.0 * n;
      if (sheet.defaultColumnWidth != n2) {
         sheet.setRangeMetrics(rowStart, body - rowStart + 1, true, n2, true, hidden ? TriState._true : TriState._false);
      }
      setColumnAttribute(sheet, rowStart, body - rowStart + 1, colEnd);
      return true;
   }
   
   public static void setRowAttribute(final Sheet2 sheet, final char c, final char firstIndex) {
      final LayoutEntry orCreateRow = sheet.getOrCreateRow(c);
      orCreateRow.setFirstIndex(firstIndex);
      if (orCreateRow != null) {
         orCreateRow.release();
      }
   }
   
   public static void setColumnAttribute(final Sheet2 sheet, final char c, final int n2, final char rowIndex) {
      final int n3 = c + n2 - 1;
      for (int i = c; i <= n3; ++i) {
         final CellLookupState orCreateColumn = sheet.getOrCreateColumn(i);
         orCreateColumn.setRowIndex(rowIndex);
         if (orCreateColumn != null) {
            orCreateColumn.release();
         }
      }
   }
   
   public static boolean readNumberCell(final ExtendedFormat databack, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char n3 = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
      final double double1 = ByteBuffer.wrap(array, 6, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      final ArrayRef fontByIndex = databack.getFontByIndex(n3);
      final NumberFormatHolder numberFormatHolder = new NumberFormatHolder(NumberFormatCategory._dt_general);
      final CellType numberCategoryFromXf = resolveNumberFormatType(databack, fontByIndex, numberFormatHolder);
      sheet.storeCellNumber(n2, n, double1, numberCategoryFromXf, numberFormatHolder.stage, true);
      setColumnAttribute(sheet, n2, n, n3);
      return true;
   }
   
   public static boolean readBooleanCell(final ExtendedFormat extendedFormat, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char n3 = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
      final byte b = array[6];
      final byte b2 = array[7];
      double n4 = 0.0;
      CellType cellType = CellType._ct_logical;
      if (b2 == 0) {
         if (b != 0) {
            n4 = 1.0;
         }
      }
      else {
         n4 = b;
         cellType = CellType._ct_error_value;
      }
      sheet.storeCellNumber(n2, n, n4, cellType, NumberFormatCategory._dt_general, true);
      setColumnAttribute(sheet, n2, n, n3);
      return true;
   }
   
   public static boolean applyXfIndex(final ExtendedFormat extendedFormat, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      setColumnAttribute(sheet, (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8)), n, (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8)));
      return true;
   }
   
   public static boolean applyRowStyles(final ExtendedFormat extendedFormat, final Sheet2 sheet, final byte[] array, final char c) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final char n3 = (char)((array[c - 2] & 0xFF) + ((array[c - 2 + 1] & 0xFF) << 8));
      int n4 = 1;
      for (char c2 = n2; c2 <= n3; c2 += (char)n4) {
         setColumnAttribute(sheet, c2, n, (char)((array[(char)(c2 - n2 + 2) << 1] & 0xFF) + ((array[((char)(c2 - n2 + 2) << 1) + 1] & 0xFF) << 8)));
      }
      return true;
   }
   
   public static boolean shiftMergedOffset(final ExtendedFormat activity, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      if (activity.hidden) {
         sheet.applySelection(n2 + sheet.selRowSpan, n + sheet.selColSpan, sheet.selRowSpan, sheet.selColSpan, true);
      }
      return true;
   }
   
   public static boolean readSheetFlags(final ExtendedFormat databack, final Sheet2 sheet, final byte[] array) {
      final char fillChar = databack.fillChar;
      if (fillChar >= '\u0600') {
         final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
         final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
         final char n3 = (char)((array[4] & 0xFF) + ((array[5] & 0xFF) << 8));
         final boolean b = ((byte)n & 0x2) != 0x0;
         final boolean b2 = ((byte)n & 0x4) != 0x0;
         final boolean hidden = ((byte)n & 0x8) != 0x0;
         databack.hidden = hidden;
         if (hidden) {
            sheet.applySelection(sheet.selRow, sheet.selCol, n2, n3, true);
         }
         sheet.setShowGridlines(b);
         sheet.setShowHeaders(b2);
      }
      return true;
   }
   
   public static boolean applyDataValidation(final ExtendedFormat databack, final Sheet2 sheet, final TextBodyRecord textBodyRecord) {
      sheet.setFocusInternal(textBodyRecord.getAtom().value, textBodyRecord.getHeader().value);
      final RangeCollection rangeCollection = new RangeCollection();
      for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray<?>)textBodyRecord.getChildren()), i = 0; i < sizeOrZero; ++i) {
         final AnchorRectC anchorRectC = (AnchorRectC)CurrencySymbols.itemAtRaw(textBodyRecord.getChildren(), i);
         if (anchorRectC.endX.value == '\0' && anchorRectC.endY.value == '\u00ff') {
            if (anchorRectC.startX.value == '\0' && anchorRectC.startY.value == '\uffff') {
               rangeCollection.addAll();
            }
            else {
               rangeCollection.addRow(anchorRectC.startX.value, anchorRectC.startY.value);
            }
         }
         else if (anchorRectC.startX.value == '\0' && anchorRectC.startY.value == '\uffff') {
            rangeCollection.addColumn(anchorRectC.endX.value, anchorRectC.endY.value);
         }
         else if (anchorRectC.endX.value == anchorRectC.endY.value && anchorRectC.startX.value == anchorRectC.startY.value) {
            rangeCollection.addCell(anchorRectC.endX.value, anchorRectC.startX.value);
         }
         else {
            rangeCollection.addRange(anchorRectC.endX.value, anchorRectC.startX.value, anchorRectC.endY.value, anchorRectC.startY.value);
         }
      }
      sheet.replaceSelection(rangeCollection);
      return true;
   }
   
   public static boolean setRowScale(final Sheet2 sheet, final byte[] array, final double n) {
      sheet.defaultColumnWidth = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8)) * n + 5.0;
      return true;
   }
   
   public static boolean setRowHidden(final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      if (((n & '\u0002') != 0 ? 1 : 0) != 0) {
         sheet.defaultRowHeight = 0.0;
      }
      else {
         sheet.defaultRowHeight = n2 / 20.0;
      }
      return true;
   }
   
   public static boolean applySharedFormula(final ExtendedFormat activity, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      final char n2 = (char)((array[2] & 0xFF) + ((array[3] & 0xFF) << 8));
      final byte b = array[4];
      final byte b2 = array[5];
      final char n3 = (char)((array[8] & 0xFF) + ((array[9] & 0xFF) << 8));
      final ObjectList<ShadowAdapter> parseTokens = parseTokens(activity, sheet, array, new IntHolder(10), n3, n, (char)b, null);
      setCellFormula(activity, sheet, parseTokens, n, (char)b, true);
      CurrencySymbols.releaseAll(parseTokens);
      if (parseTokens != null) {
         parseTokens.release();
      }
      activity.addRange(n, n2, b, b2, array, 10, n3, (b2 - b + 1) * (n2 - n + 1) - 1);
      return true;
   }
   
   public static boolean applyColumnWidths(final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[0] & 0xFF) + ((array[1] & 0xFF) << 8));
      // each entry takes 8 bytes after the 2-byte count
      for (char c = '\0'; c < n; ++c) {
         final char n2 = (char)((array[2 + 8 * c] & 0xFF) + ((array[2 + 8 * c + 1] & 0xFF) << 8));
         final char n3 = (char)((array[2 + 8 * c + 2] & 0xFF) + ((array[2 + 8 * c + 2 + 1] & 0xFF) << 8));
         final char n4 = (char)((array[2 + 8 * c + 4] & 0xFF) + ((array[2 + 8 * c + 4 + 1] & 0xFF) << 8));
         sheet.setExtent(n4, n2, (char)((array[2 + 8 * c + 6] & 0xFF) + ((array[2 + 8 * c + 6 + 1] & 0xFF) << 8)) - n4, n3 - n2);
      }
      return true;
   }
   
   public static boolean applyArrayFormula(final ExtendedFormat activity, final Sheet2 sheet, final byte[] array) {
      final char n = (char)((array[16] & 0xFF) + ((array[17] & 0xFF) << 8));
      if (n > '\0') {
         final ObjectList<Program2> objects = CurrencySymbols.newEmptyList();
         parseToken(activity, sheet, array, new IntHolder(20), '\uFFFF', '\uFFFF', null, objects);
         CurrencySymbols.releaseAll(objects);
         if (objects != null) {
            objects.release();
         }
      }
      return true;
   }
   
   public static boolean setShowGridlines(final Sheet2 sheet, final byte[] array) {
      sheet.sheetProtected = true;
      return true;
   }
   
   public static boolean processRecord(final WorkbookModel dataProvider, final ExtendedFormat extendedFormat, final FormulaBook calcBook, final Sheet2 sheet, final Segment segment) {
      boolean b = true;
      try {
         final char type = segment.type;
         // the holder receives the length of the record payload
         final IntHolder intHolder = new IntHolder(0);
         final byte[] bytes = segment.readBytes(intHolder, dataProvider.stringTable);
         final char size = (char)intHolder.value;
         switch (type) {
            case '\u023e': {
               b = readSheetFlags(extendedFormat, sheet, bytes);
               break;
            }
            case '\u0867': {
               applySheetProtection(sheet, segment.codec);
               break;
            }
            case 'c': {
               b = setShowGridlines(sheet, bytes);
               break;
            }
            case '\u0862': {
               final ColorRecord3 style = (ColorRecord3)segment.codec;
               final IntFlag intFlag = new IntFlag();
               final int value = style.createBody();
               intFlag.value = value;
               sheet.setStyle(intFlag);
               intFlag.release();
               break;
            }
            case '\u001d': {
               if (segment.codec instanceof TextBodyRecord) {
                  b = applyDataValidation(extendedFormat, sheet, (TextBodyRecord)segment.codec);
                  break;
               }
               break;
            }
            case '\u0201': {
               b = applyXfIndex(extendedFormat, sheet, bytes);
               break;
            }
            case '\u00e5': {
               b = applyColumnWidths(sheet, bytes);
               break;
            }
            case '\u0006':
            case '\u0206':
            case '\u0406': {
               applyFormulaRecord(extendedFormat, sheet, bytes, size);
               break;
            }
            case '\u00bd': {
               applyCellValues(extendedFormat, sheet, bytes, size);
               break;
            }
            case '\u00be': {
               b = applyRowStyles(extendedFormat, sheet, bytes, size);
               break;
            }
            case '\u0081': {
               sheet.changedFlag = ((bytes[0] & 0xFF) + ((bytes[1] & 0xFF) << 8) & 0x10) != 0x0;
               break;
            }
            case '\u00bc':
            case '\u04bc': {
               b = applySharedFormula(extendedFormat, sheet, bytes);
               break;
            }
            case '<': {
               b = processSharedStringsRecord(extendedFormat, bytes, size);
               break;
            }
            case '\u01b6': {
               b = applyArrayFormula(extendedFormat, sheet, bytes);
               break;
            }
            case '\u00fd': {
               b = applyColumnFormat(extendedFormat, sheet, bytes);
               break;
            }
            case '\u0225': {
               b = setRowHidden(sheet, bytes);
               break;
            }
            case '\u0205': {
               b = readBooleanCell(extendedFormat, sheet, bytes);
               break;
            }
            case 'U': {
               b = setRowScale(sheet, bytes, dataProvider.getDefaultRowHeight());
               break;
            }
            case 'A': {
               b = shiftMergedOffset(extendedFormat, sheet, bytes);
               break;
            }
            case '\n': {
               final ExtendedFormat extendedFormat2 = extendedFormat;
               --extendedFormat2.extraCount;
               break;
            }
            case '\u0809': {
               final ExtendedFormat extendedFormat3 = extendedFormat;
               ++extendedFormat3.extraCount;
               break;
            }
            case '\u0200':
            case '\u020b': {
               final ExtendedFormat extendedFormat4 = extendedFormat;
               if (extendedFormat.fillChar >= '\u0600') {}
               break;
            }
            case '\u0204': {
               b = readFormulaCell(extendedFormat, sheet, bytes);
               break;
            }
            case '\u027e': {
               applyNumberRecord(extendedFormat, sheet, bytes);
               break;
            }
            case '\u0203': {
               b = readNumberCell(extendedFormat, sheet, bytes);
               break;
            }
            case '\u0010': {
               ByteBuffer.wrap(bytes, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
               break;
            }
         }
         if (type != '<') {
            extendedFormat.alignRecordIndex = type;
         }
      }
      catch (Exception ex) {
         b = false;
      }
      return b;
   }
   
   public static boolean skipRecord(final WorkbookModel model, final ExtendedFormat extendedFormat, final Segment segment) {
      boolean b = true;
      try {
         final char type = segment.type;
         segment.readBytes(new IntHolder(0), model.stringTable);
         switch (type) {
            case '\u0809': {
               final ExtendedFormat extendedFormat2 = extendedFormat;
               ++extendedFormat2.extraCount;
               break;
            }
            case '\n': {
               final ExtendedFormat extendedFormat3 = extendedFormat;
               --extendedFormat3.extraCount;
               break;
            }
         }
         if (type != '<') {
            extendedFormat.alignRecordIndex = type;
         }
      }
      catch (Exception ex) {
         b = false;
      }
      return b;
   }
   
   public static boolean processSheet(final WorkbookModel model, final ExtendedFormat extendedFormat, final FormulaBook book, final Sheet2 sheet, final int parentIndex) {
      boolean readRefPair = false;
      extendedFormat.parentIndex = parentIndex;
      extendedFormat.patternRecord = sheet;
      final WorksheetRecord sheet2 = model.getSheet(model.indexOfVisibleSheet(parentIndex, true));
      final int sizeOf = CurrencySymbols.sizeOf((NodeArray<?>)sheet2.records);
      if (sheet.changeListener == null) {
         sheet.changeListener = new SheetAdapter((CellRangeAdapter)book.rangeAdapter, sheet, sheet2);
      }
      if (sizeOf > 0) {
         final Segment record = sheet2.getRecord(0);
         final char type = record.type;
         // the stream has to start with a BOF record
         if (type == '\u0809') {
            final byte[] bytes = record.readBytes(new IntHolder(0), model.stringTable);
            final CharHolder charHolder = new CharHolder('\0');
            final CharHolder charHolder2 = new CharHolder('\0');
            boolean b = readRefPair = readRefPair(bytes, charHolder, charHolder2);
            extendedFormat.fillChar = (char)charHolder.value;
            sheet.setCalcEnabled(false);
            for (int j = 1; j < sizeOf; ++j) {
               if (readRefPair) {
                  final Segment record2 = sheet2.getRecord(j);
                  final char type2 = record2.type;
                  if (extendedFormat.extraCount <= 0 && (char)type2 == '\n') {
                     break;
                  }
                  switch (BookPartType.fromCode(charHolder2.value)) {
                     case _ss_worksheet: {
                        b = processRecord(model, extendedFormat, book, sheet, record2);
                        break;
                     }
                     default: {
                        b = skipRecord(model, extendedFormat, record2);
                        break;
                     }
                  }
                  if (b) {
                     continue;
                  }
                  readRefPair = false;
               }
            }
            if (BookPartType.fromCode(charHolder2.value) == BookPartType._ss_worksheet && sheet2 instanceof WorksheetCells) {
               final WorksheetCells worksheetCells = (WorksheetCells)sheet2;
               for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray<?>)worksheetCells.colRanges), k = 0; k < sizeOrZero; ++k) {
                  final CharFormat charFormat = (CharFormat)CurrencySymbols.itemAtRaw(worksheetCells.colRanges, k);
                  applyRangeFormat(extendedFormat, sheet, charFormat.text, model.getDefaultRowHeight());
               }
               for (int sizeOrZero2 = CurrencySymbols.sizeOrZero((NodeArray<?>)worksheetCells.rows), l = 0; l < sizeOrZero2; ++l) {
                  final CharRangeSet set = (CharRangeSet)CurrencySymbols.itemAtRaw(worksheetCells.rows, l);
                  if (set != null) {
                     final char body = set.tokenBuffer.createBody();
                     final LayoutEntry orCreateRow = sheet.getOrCreateRow(body);
                     setColumnWidth(extendedFormat, sheet, set.tokenBuffer);
                     for (int sizeOrZero3 = CurrencySymbols.sizeOrZero((NodeArray<?>)set.entries), n = 0; n < sizeOrZero3; ++n) {
                        final DataField dataField = (DataField)CurrencySymbols.itemAtRaw(set.entries, n);
                        final char type3 = dataField.getType();
                        final Cell2 cellCreate = sheet.getCellCreate(type3, body, new BooleanHolder(false));
                        cellCreate.tracker = new CellTask((SheetAdapter)sheet.changeListener, cellCreate, (DataField)((dataField == null) ? null : dataField.copy()));
                        orCreateRow.insertItem(cellCreate, type3);
                        setColumnAttribute(sheet, (char)type3, (char)body, dataField.getState());
                        if (cellCreate != null) {
                           cellCreate.release();
                        }
                     }
                     if (orCreateRow == null) {
                        continue;
                     }
                     orCreateRow.release();
                  }
               }
            }
            sheet.setCalcEnabled(true);
            CurrencySymbols.releaseAll(extendedFormat.rangeMap);
         }
      }
      return readRefPair;
   }
}
