package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BiffUtil extends ChartPartConverter {

  // Reads one formula token at the holder's position, moves the holder past its operands
  // and returns the operand size in bytes.
  public static char parseToken(ExtendedFormat stringTable, Sheet2 sheet, byte[] filePrefix, IntHolder position,
      char rowIndex, char colIndex, ObjectList arrayList, ObjectList stringList) {
    int index = position.value;
    byte option = filePrefix[index];
    index++;
    char c = '\000';
    switch (option) {
      case 1:
        c = readRefTokens(stringTable, sheet, filePrefix, index, stringList);
        break;

      case 3:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_add);
        break;

      case 0x04:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_subtract);
        break;

      case 0x05:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_multiply);
        break;

      case 0x06:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_divide);
        break;

      case 0x07:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_power);
        break;

      case 0x08:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_concatenate);
        break;

      case 0x09:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_less_than);
        break;

      case 0x0a:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_less_than_or_equal);
        break;

      case 0x0b:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_equal);
        break;

      case 0x0c:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_greater_than_or_equal);
        break;

      case 0x0d:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_greater_than);
        break;

      case 0x0e:
        c = buildChartFormula(stringTable, stringList, OperatorType._ot_not_equal);
        break;

      case 0x11:
        c = buildRangeFormula(stringTable, stringList);
        break;

      case 0x12:
        buildFunctionFormula(stringTable, stringList, OperatorType._ot_positive);
        break;

      case 0x13:
        buildFunctionFormula(stringTable, stringList, OperatorType._ot_negative);
        break;

      case 0x14:
        applyPercentFormula(stringList);
        break;

      case 0x15:
        c = setTokenFlag(stringList);
        break;

      case 0x16:
        CurrencySymbols.addItem(stringList, (RefCountedObject) null, false);
        break;

      case 0x17:
        c = readName(stringTable, filePrefix, index, stringList);
        break;

      case 0x19:
        c = readAttributeToken(stringTable, filePrefix, index, stringList);
        break;

      case 0x1c:
        c = readError(filePrefix, index, stringList);
        break;

      case 0x1d:
        c = readBool(filePrefix, index, stringList);
        break;

      case 0x1e:
        c = readInt(filePrefix, index, stringList);
        break;

      case 0x1f:
        c = readDouble(filePrefix, index, stringList);
        break;

      case 0x20:
      case 0x40:
      case 0x60: {
        ArrayFormula2 formula = new ArrayFormula2(stringTable.patternRecord, null);
        CurrencySymbols.addItem(stringList, formula, false);
        if (arrayList != null) {
          CurrencySymbols.addItem(arrayList, formula, true);
        }
        c = '\u0007';
        break;
      }

      case 0x21:
      case 0x41:
      case 0x61:
        c = readFunction(stringTable, filePrefix, index, stringList);
        break;

      case 0x22:
      case 0x42:
      case 0x62:
        c = readFunctionVar(stringTable, filePrefix, index, stringList);
        break;

      case 0x23:
      case 0x43:
      case 0x63: {
        int nameIndex = (filePrefix[index] & 0xff) + ((filePrefix[index + 1] & 0xff) << 0x08)
            + ((filePrefix[index + 2] & 0xff) << 0x10) + ((filePrefix[index + 3] & 0xff) << 0x18);
        // newer format versions store the operand in fewer bytes
        if (stringTable.prefixChar >= '\u0600') {
          c = '\u0004';
        } else {
          c = '\u000e';
        }
        TextString aString = nameAt((NodeArray) stringTable.valueMap, nameIndex);
        CurrencySymbols.addItem(stringList, new TextValue2(aString), false);
        break;
      }

      case 0x24:
      case 0x2c:
      case 0x44:
      case 0x4c:
      case 0x64:
      case 0x6c:
        c = readCellRef(stringTable, filePrefix, index, stringList, rowIndex, colIndex);
        break;

      case 0x25:
      case 0x2d:
      case 0x45:
      case 0x4d:
      case 0x65:
      case 0x6d:
        c = readAreaRef(stringTable, filePrefix, index, stringList, rowIndex, colIndex);
        break;

      case 0x26:
      case 0x2e:
      case 0x46:
      case 0x4e:
      case 0x66:
      case 0x6e:
        c = readTokenArray(filePrefix, index, arrayList);
        break;

      case 0x29:
      case 0x49:
      case 0x69:
        c = '\002';
        break;

      case 0x2a:
      case 0x4a:
      case 0x6a: {
        CellReference cellRef = new CellReference(stringTable.patternRecord,
            stringTable.patternRecord, false, 0, 0, false, false
            , false);
        cellRef.setValid(false);
        CurrencySymbols.addItem(stringList, cellRef, false);
        c = (char) (stringTable.prefixChar >= '\u0600' ? 4 : 3);
        break;
      }

      case 0x2b:
      case 0x4b:
      case 0x6b: {
        AreaReference area = new AreaReference(stringTable.patternRecord,
            stringTable.patternRecord, false, 0, 0, 0, 0, false
            , false, false, false, false);
        area.setValid(false);
        CurrencySymbols.addItem(stringList, area, false);
        c = (char) (stringTable.prefixChar >= '\u0600' ? 8 : 6);
        break;
      }

      case 0x39:
      case 0x59:
      case 0x79: {
        char sheetRefIndex = (char) ((filePrefix[index] & 0xff) + ((filePrefix[index + 1] & 0xff) << 0x08));
        int nameIndex;
        if (stringTable.prefixChar >= '\u0600') {
          nameIndex = (filePrefix[index + 2] & 0xff) + ((filePrefix[index + 2 + 1] & 0xff) << 0x08)
              + ((filePrefix[index + 2 + 2] & 0xff) << 0x10) + ((filePrefix[index + 2 + 3] & 0xff) << 0x18);
          c = '\u0006';
        } else {
          nameIndex = (char) ((filePrefix[index + 2 + 8] & 0xff) + ((filePrefix[index + 2 + 8 + 1] & 0xff) << 0x08));
          c = '\u0018';
        }
        CharHolder bookIndex = new CharHolder('\000');
        stringTable.getTriplet(sheetRefIndex, bookIndex, new CharHolder('\000'), new CharHolder('\000'));
        TextString nameStr = null;
        if (stringTable.hasLink(bookIndex.value)) {
          nameStr = nameAt((NodeArray) stringTable.nameMap, nameIndex);
        }
        CurrencySymbols.addItem(stringList, new TextValue2(nameStr), false);
        break;
      }

      case 0x3a:
      case 0x5a:
      case 0x7a: {
        char sheetRefIndex = (char) ((filePrefix[index] & 0xff) + ((filePrefix[index + 1] & 0xff) << 0x08));
        char referenceIndex = (char) ((filePrefix[index + 2] & 0xff) + ((filePrefix[index + 2 + 1] & 0xff) << 0x08));
        char col = (char) ((filePrefix[index + 4] & 0xff) + ((filePrefix[index + 4 + 1] & 0xff) << 0x08));
        byte colByte = (byte) col;
        int rowRelative = (((col & 0x8000) != 0) ? 1 : 0);
        int columnRelative = (((col & 0x4000) != 0) ? 1 : 0);
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        stringTable.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (stringTable.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            addRowCellRef(stringTable, firstSheet.value, referenceIndex,
                (char) colByte, (rowRelative == 0), (columnRelative == 0),
                stringList);
          } else {
            addSheetReference(stringTable, null, stringList);
          }
        } else {
          addSheetReference(stringTable, null, stringList);
        }
        c = '\u0006';
        break;
      }

      case 0x3b:
      case 0x5b:
      case 0x7b: {
        char sheetRefIndex = (char) ((filePrefix[index] & 0xff) + ((filePrefix[index + 1] & 0xff) << 0x08));
        char referenceIndex = (char) ((filePrefix[index + 2] & 0xff) + ((filePrefix[index + 2 + 1] & 0xff) << 0x08));
        char num1 = (char) ((filePrefix[index + 4] & 0xff) + ((filePrefix[index + 4 + 1] & 0xff) << 0x08));
        char col = (char) ((filePrefix[index + 6] & 0xff) + ((filePrefix[index + 6 + 1] & 0xff) << 0x08));
        char num2 = (char) ((filePrefix[index + 8] & 0xff) + ((filePrefix[index + 8 + 1] & 0xff) << 0x08));
        byte firstColByte = (byte) col;
        byte lastColByte = (byte) num2;
        int first_row_relative = (((col & 0x8000) != 0) ? 1 : 0);
        int first_column_relative = (((col & 0x4000) != 0) ? 1 : 0);
        int last_row_relative = (((num2 & 0x8000) != 0) ? 1 : 0);
        int last_column_relative = (((num2 & 0x4000) != 0) ? 1 : 0);
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        stringTable.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (stringTable.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            Sheet2 refSheet = stringTable.fontRecord.getCellAt(firstSheet.value);
            CurrencySymbols.addItem(stringList, new AreaReference(stringTable.patternRecord,
                refSheet, true, firstColByte, referenceIndex,
                lastColByte, num1, (first_column_relative == 0),
                (first_row_relative == 0), (last_column_relative == 0),
                (last_row_relative == 0), false), false);
          } else {
            addSheetReference(stringTable, null, stringList);
          }
        } else {
          addSheetReference(stringTable, null, stringList);
        }
        c = '\n';
        break;
      }

      case 0x3c:
      case 0x5c:
      case 0x7c: {
        char sheetRefIndex = (char) ((filePrefix[index] & 0xff) + ((filePrefix[index + 1] & 0xff) << 0x08));
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        stringTable.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (stringTable.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            addSheetRef(stringTable, firstSheet.value, stringList);
          } else {
            addSheetReference(stringTable, null, stringList);
          }
        } else {
          addSheetReference(stringTable, null, stringList);
        }
        c = '\u0006';
        break;
      }

      case 0x3d:
      case 0x5d:
      case 0x7d: {
        char sheetRefIndex = (char) ((filePrefix[index] & 0xff) + ((filePrefix[index + 1] & 0xff) << 0x08));
        CharHolder bookIndex = new CharHolder('\000');
        CharHolder firstSheet = new CharHolder('\000');
        CharHolder lastSheet = new CharHolder('\000');
        stringTable.getTriplet(sheetRefIndex, bookIndex, firstSheet, lastSheet);
        if (stringTable.hasLink(bookIndex.value)) {
          if (firstSheet.value == lastSheet.value) {
            addSheetRef(stringTable, firstSheet.value, stringList);
          } else {
            addSheetReference(stringTable, null, stringList);
          }
        } else {
          addSheetReference(stringTable, null, stringList);
        }
        c = '\n';
        break;
      }
      default:
        break;
    }

    int next = index + c;
    if (position != null) {
      position.value = next;
    }
    return c;
  }

  // Returns the entry for a one-based name index, or null when the index lies outside the list.
  private static TextString nameAt(NodeArray names, int nameIndex) {
    if (nameIndex < 1 || nameIndex > CurrencySymbols.sizeOrZero(names)) {
      return null;
    }
    return (TextString) CurrencySymbols.itemAt(names, nameIndex - 1);
  }

  public static void setCellFormula(ExtendedFormat headerInfo, Sheet2 sheetRecord, NodeArray cellRecords,
                             char  startRow, char  startCol, boolean includeMerged) {
    Cell2 cell = null;
    Expression expression = (Expression)CurrencySymbols.itemAtRaw(cellRecords, 0);
    if (expression != null) {
      if (expression instanceof AreaReference) {
        if(expression!=null){
          expression.retain();
        }
        cell = new Cell2(headerInfo.patternRecord);
        cell.setContent(expression, true);
      } else if (expression instanceof CellReference) {
        if(expression!=null){
          expression.retain();
        }
        cell = new Cell2(headerInfo.patternRecord);
        cell.setReferenceContent((CellReference)expression, true);
      } else {
        if(expression!=null){
          expression.retain();
        }
        cell = new Cell2(headerInfo.patternRecord);
        cell.setContent(expression, true);
      }

      Cell2 cell_p;
      if ((cell_p = sheetRecord.findCell(startCol, startRow)) != null) {
        cell.copyIndexes(cell_p, false);
      }
    }
    sheetRecord.setCell(startCol, startRow, cell);
    if (cell != null) {cell.release();}
  }

  public static void applyFormulaRecord(
      ExtendedFormat stringTable, Sheet2 sheet, byte[] filePrefix, char offset) {

    char rowIndex = (char)(((filePrefix[0] & 0xff) + ((filePrefix[1] & 0xff) << 8)));
    char colIndex = (char)(((filePrefix[2] & 0xff) + ((filePrefix[3] & 0xff) << 8)));
    char styleIndex = (char)(((filePrefix[4] & 0xff) + ((filePrefix[5] & 0xff) << 8)));
    ByteBuffer.wrap(filePrefix, 6, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    char flags = (char)(((filePrefix[14] & 0xff) + ((filePrefix[15] & 0xff) << 8)));
    char count = (char)(((filePrefix[20] & 0xff) + ((filePrefix[21] & 0xff) << 8)));

    // with bit 3 set the formula is taken from the range stored for this cell
    int flags_p = ((flags & 0x08) != 0) ? 1 : 0;
    boolean flag;
    if (flags_p != 0) {
      ObjectList cellFormulaList = parseCellFormula(stringTable, sheet, rowIndex, colIndex);
      if(cellFormulaList != null) {
        setCellFormula(stringTable, sheet, cellFormulaList,  rowIndex,  colIndex, true);
        CurrencySymbols.releaseAll(cellFormulaList);
        if(cellFormulaList != null) {
          cellFormulaList.release();
        }
        RecordData recordData = stringTable.findRange(rowIndex,  colIndex);
        if((--recordData.count) == 0){
          stringTable.removeRange(recordData);
        }
        flag = false;
      }else {
        flag = true;
      }
    }else {
      flag = true;
    }
    if(flag) {
      IntHolder position = new IntHolder(22);
      ObjectList unaryOperatorList = CurrencySymbols.newEmptyList();
      ObjectList cellFormulaList = parseFormula(stringTable, sheet, filePrefix, position, count, '\u0000',  '\u0000', unaryOperatorList);
      if(position.value < offset) {
        readArrayValues(filePrefix, position.value, (NodeArray) unaryOperatorList);
      }
      CurrencySymbols.releaseAll(unaryOperatorList);
      if(unaryOperatorList != null) {
        unaryOperatorList.release();
      }

      if(CurrencySymbols.sizeOf((NodeArray) cellFormulaList) > 0) {
        setCellFormula(stringTable, sheet, cellFormulaList, rowIndex, colIndex, true);
      }
      CurrencySymbols.releaseAll(cellFormulaList);
      if(cellFormulaList != null) {
        cellFormulaList.release();
      }
    }
    applyRangeFormat(sheet, colIndex, rowIndex, styleIndex);
  }

  public static ObjectList parseCellFormula(ExtendedFormat fontTable, Sheet2 sheet, char rowIndex, char colIndex) {
    ObjectList unaryOperatorNode = null;
    RecordData recordData;
    if((recordData = fontTable.findRange(rowIndex,  colIndex)) != null) {
       unaryOperatorNode = parseFormula(fontTable, sheet, recordData.data, new IntHolder(0), recordData.flag, rowIndex, colIndex, null);
    }
    return unaryOperatorNode;
  }

  public static int readArrayValues(byte[] filePrefix, int i, NodeArray array) {
    int size = CurrencySymbols.sizeOrZero(array);
    for (int j = 0; j < size; j++) {

      RefCountedObject object;
      if((object = CurrencySymbols.itemAtRaw(array, j)) instanceof ArrayFormula2) {
        ArrayFormula2 formula = (ArrayFormula2) object;

        byte b = (byte)(filePrefix[i] + 1);
        i++;
        char n_p =(char)(((filePrefix[i] & 0xff) + ((filePrefix[i + 1] & 0xff) << 8)));
        char n = (char)(n_p + 1);
        i+=2;

        for (int k = 0; k < n; k++) {
          ObjectList rowList = CurrencySymbols.newEmptyList();
          formula.addRow((NodeArray) rowList);
          for (int l = 0; l < b; l++) {
            byte b_p = filePrefix[i];
            i++;
            switch (b_p) {
              case (byte) 0x00: {
                i+=8;
                CurrencySymbols.addItem(rowList, (RefCountedObject) null, false);
                break;
              }
              case 0x01: {
                double value = ByteBuffer.wrap(filePrefix, i, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                i+=8;
                CurrencySymbols.addItem(rowList, new NumberValue(formula, value, false), false);
                break;
              }
              case 0x02: {
                char length = (char)(((filePrefix[i] & 0xff) + ((filePrefix[i + 1] & 0xff) << 8)));
                i+=2;
                CharHolder holder = new CharHolder('\u0000');
                TextString str = readSharedString(filePrefix, i, length, holder);
                i+=holder.value;
                CurrencySymbols.addItem(rowList, new TextValue2(formula,
                    str,  true),  false);
                if (str != null) {
                  str.release();
                }
                break;
              }
              case 0x04: {
                byte flag = filePrefix[i];
                i+=8;
                CurrencySymbols.addItem(rowList, new BooleanValue3(formula, (flag != (byte) 0)), false);
                break;
              }
              case 0x10: {
                byte flag = filePrefix[i];
                i+=8;
                ErrorCode errorCode = (flag == (byte)0x17) ? ErrorCode._wse_invalid_ref :
                    ((flag == 0x2a) ? ErrorCode._wse_n_a :
                        ((flag == 0x07) ? ErrorCode._wse_div_by_zero :
                            ((flag == 0x0f) ? ErrorCode._wse_invalid_value :
                                ((flag == 0x1d) ? ErrorCode._wse_name :
                                    ((flag == 0x24) ? ErrorCode._wse_invalid_number :
                                        ((flag == 0x2b) ? ErrorCode._wse_getting_data :
                                            ErrorCode._wse_null))))));
                CurrencySymbols.addItem(rowList, new ErrorValueNode(formula,
                    errorCode), false);
                break;
              }
              default:
                break;
            }
          }
          if(rowList!=null)
          {
            rowList.release();
          }
        }
      }else if(object instanceof BranchNode) {
        BranchRecord branchRecord = new BranchRecord();
        IntHolder  index = new IntHolder(i);
        branchRecord.readBytes(filePrefix, index);
        i = index.value;
        branchRecord.release();
      }

    }
    return i;
  }

  // RK value: bit 1 marks an integer in the upper 30 bits, bit 0 a value scaled by 100
  public static double decodeRkNumber(int rkValue) {
    double value;
    if ((rkValue & 2) != 0) {
      value = rkValue >> 2;
    } else {
      value = Double.longBitsToDouble((long) (rkValue & 0xfffffffc) << 32);
    }
    if ((rkValue & 1) != 0) {
      value =  value / 100.0;
    }
    return value;
  }

  public static CellType resolveNumberFormatType(ExtendedFormat stringTable, ArrayRef recordHeader, NumberFormatHolder recordFlags) {
    CellType cellType = CellType._ct_number;
    NumberFormatCategory item = NumberFormatCategory._dt_general;
    recordFlags.category = item;
    if (recordHeader != null) {
      char charAt = recordHeader.array.numberFormat.formatIndex;
      if (charAt != (char) 0xFFFF) {
        if ((charAt == '\u000e') || (charAt == '\u000f')
            || (charAt == '\u0010') || (charAt == '\u0011')
            || (charAt == '\u0012') || (charAt == '\u0013')
            || (charAt == '\u0014') || (charAt == '\u0015')
            || (charAt == '\u0016') || (charAt == '-')
            || (charAt == '.') || (charAt == '/')) {
          cellType = CellType._ct_number;
        } else {
          if ((charAt == '\t') || (charAt == '\n')) {
            recordFlags.category = NumberFormatCategory._dt_percentage;
          } else {
            StringRef stringNameByCode;
            if ((stringNameByCode = stringTable.getColorByIndex(charAt)) != null) {
              NumberFormatCategory dt;
              if (CurrencySymbols.isSameTextAsString(stringNameByCode.text, "[$-F800]m/d/yy hh:mm:ss")) {
                dt = NumberFormatCategory._dt_custom;
              } else if (CurrencySymbols.isSameTextAsString(stringNameByCode.text, "[$-F400]hh:mm")) {
                dt = NumberFormatCategory._dt_time;
              } else {
                ObjectHolder4 holder = new ObjectHolder4();
                IntHolder  intHolder = new IntHolder(-1);
                BoolFlag  boolFlag = new BoolFlag(false);
                NegativeStyleHolder  negativeNumberStyleHolder = new NegativeStyleHolder(NegativeNumberStyle._nfns_minus);
                CurrencyHolder  currencyTypeHolder = new CurrencyHolder(CurrencyType.currency_invalid);
                ObjectHolder4 holder2 = new ObjectHolder4();
                FractionTypeHolder fractionTypeHolder = new FractionTypeHolder(FractionType._ft_up_to_two_digit);
                dt = Bits.parseFormatCategory(stringNameByCode.text, charAt, holder, intHolder, boolFlag,
                    negativeNumberStyleHolder, currencyTypeHolder, fractionTypeHolder, holder2);
                holder.release();
                holder2.release();
              }
              switch (dt) {
                case _dt_date:
                case _dt_time:
                  cellType = CellType._ct_number;
                  break;
                default:
                  break;
              }
              recordFlags.category = dt;
            }
          }
        }
      }
    }
    return cellType;

  }

  public static void applyNumberRecord(ExtendedFormat stringTable, Sheet2 sheet, byte[] filePrefix) {
    CellType cellType;
    double numberValue;
    char rowIndex = (char)(((filePrefix[0] & 0xff) + ((filePrefix[1] & 0xff) << 8)));
    char colIndex = (char)(((filePrefix[2] & 0xff) + ((filePrefix[3] & 0xff) << 8)));
    char styleRecordOffset = (char)(((filePrefix[4] & 0xff) + ((filePrefix[5] & 0xff) << 8)));
    int rkValue = ((filePrefix[6] & 0xff) + ((filePrefix[7] & 0xff) << 8) +
    ((filePrefix[8] & 0xff) << 0x10)  +  ((filePrefix[9] & 0xff) << 0x18));

    numberValue = decodeRkNumber(rkValue);
    ArrayRef recordHeader = stringTable.getFontByIndex(styleRecordOffset);
    NumberFormatHolder category = new NumberFormatHolder(NumberFormatCategory._dt_general);
    cellType = resolveNumberFormatType(stringTable, recordHeader, category);
    sheet.storeCellNumber(colIndex, rowIndex, numberValue, cellType, category.category, true);

    applyRangeFormat(sheet, colIndex, rowIndex, styleRecordOffset);
  }
}
