package app.sheet;

/**
 * Excel (BIFF) reader utilities
 * .
 */
public class BiffUtil extends BiffRecordBase
{

  /** Reads a number format string and stores it under its format index
   * .
   */
  public static boolean readFormulaCell(ExtendedFormat rec0, byte[] buf)
  {
    boolean isBiff8= (rec0.prefixChar >= '\u0600');

    // offset of the string data
    int ofs= 0x0002 + (isBiff8? 2: 1);

    // read attributes
    char xfPos= (char)((buf[0]&0xff) + ((buf[1]&0xff)<<8)); // format index
    char codes= (isBiff8? (char)((buf[2]&0xff) + ((buf[3]&0xff)<<8)): (char)buf[2]); // string length

    // get format string
    CharHolder read= new CharHolder((char)0);
    TextBuffer3 str= createCharacter(rec0.prefixChar, buf, ofs, codes, read);

    // put the string into the format map
    StringRef pathEntry= new StringRef();
    pathEntry.text= str;
    CurrencySymbols.insertItem(rec0.colorMap, xfPos, pathEntry);
    pathEntry.release();

    return true;
  } // readFormulaCell


   public static boolean addDrawingObject(ExtendedFormat rec0, ColorScaleRecord rtr)
   {
     // add at the end of the list
     int bPos= CurrencySymbols.sizeOrZero(rec0.borderMap);
     SeriesRef crtr= new SeriesRef(bPos, rtr);

     CurrencySymbols.addItem(rec0.borderMap, crtr, false);

     return true;
   } // addDrawingObject



  /** Stores the active sheet index of the window settings
   * .
   */
  public static boolean readColumnInfo(ExtendedFormat rec0, byte[] buf)
  {
    // read attributes
    char hideUnhide= (char)((buf[10]&0xff)    + ((buf[10+1]&0xff)<<8)); // active sheet index

    if (rec0.protectionRecord != null)
      rec0.protectionRecord.flags= hideUnhide;

    return true;
  } // readColumnInfo

  /** Applies one workbook globals record
   * .
   */
  public static boolean applyRecord(WorkbookModel _pExcelAdapter, ExtendedFormat rec0, FormulaBook rec1, Segment rec, StringCache3 str0)
  {
    boolean ok= true;
    try
    {
      Cursor2 sTab= _pExcelAdapter.stringTable;
      char rctyp= rec.type;
      RecordContent content= rec.content;
      IntHolder readLen= new IntHolder(0);
      byte[] buf= rec.readBytes(readLen, sTab);
      char len= (char)readLen.value;
      switch (rctyp)
      {
        // records that need no processing here
        case '\u0013':
        case '\u009c':
        case '\u0160':
        case '\u0863':
        case '\u088e':
        case '\u0892':
        case '\u0896':
          ok= true;
          break;
        case '\u0017':
          rec0.externSheetData= buf;
          break;
        case '\u0018':
          {
            TextBuffer3 name= ((NameRecord)content).getName();
            CurrencySymbols.addItem(rec0.nameList, name, true);
            break;
          }
        case '"':
          rec0.date1904= (char)((buf[0]&0xff) + ((buf[1]&0xff)<<8)) == '\u0001';
          break;
        case '#':
          {
            boolean oleFlag= ((ExternNameRecord)content).hasFlag('\b');
            boolean oleLinkFlag= ((ExternNameRecord)content).hasFlag('\u0010');
            SupBookEntry supBook;
            // only names of an add-in supporting book are kept
            if ((supBook= (SupBookEntry)CurrencySymbols.peekLastItem(rec0.supBookList)) != null && supBook.record.getMarker() == '\u3a01' && !oleFlag && !oleLinkFlag)
            {
              TextBuffer3 name= ((ExternNameRecord)content).name;
              CurrencySymbols.addItem(rec0.externNameList, name, true);
            }
            break;
          }
        case '/':
          ok= validateFilePass(rec0, buf, len, str0);
          break;
        case '1':
          ok= readWindowFlags(rec0, buf);
          break;
        case '<':
          ok= readSharedStringsRecord(rec0, buf, len);
          break;
        case '=':
          readColumnInfo(rec0, buf);
          break;
        case 'B':
          {
            CodePageRecord codePage= new CodePageRecord();
            codePage.readFrom(buf, new IntHolder(0));
            codePage.release();
            break;
          }
        case '\u0085':
          ok= readSheetState(rec0, rec1, buf, len);
          break;
        case '\u008c':
          {
            CountryRecord country= new CountryRecord();
            country.readFrom(buf, new IntHolder(0));
            country.release();
            break;
          }
        case '\u0092':
          rec0.paletteData= buf;
          break;
        case '\u00e0':
          ok= appendPendingRecord(rec0, (ValueRecord)content);
          break;
        case '\u00fc':
          {
            // shared strings start behind the two counters
            CurrencySymbols.appendBytes(rec0.sstData, buf, 0, len, 0);
            rec0.sstOffset= 8;
            break;
          }
        case '\u01ae':
          {
            SupBookEntry supBook= new SupBookEntry((SupBookRecord)content);
            CurrencySymbols.addItem(rec0.supBookList, supBook, false);
            break;
          }
        case '\u0293':
          ok= readStyleRecord(rec0, buf);
          break;
        case '\u041e':
          ok= readFormulaCell(rec0, buf);
          break;
        case '\u087c':
          ok= addXfChecksum(rec0, (XfCrcRecord)content);
          break;
        case '\u087d':
          ok= addDrawingObject(rec0, (ColorScaleRecord)content);
          break;
        case '\u088c':
          {
            CompatRecord compat= new CompatRecord();
            compat.readFrom(buf, new IntHolder(0));
            compat.release();
            break;
          }
        default:
          break;
      }
      // continued records keep the type of the record they continue
      if (rctyp != '<')
        rec0.lastRecordType= rctyp;
    }
    catch (Exception e)
    {
      ok= false;
    }
    return ok;
  } // applyRecord


  /** Reads the version and the part type of a BOF record
   * .
   */
  public static boolean readRefPair(byte[] buf, CharHolder outLeft, CharHolder firstRow)
  {
    // read attributes
    char left = (char)((buf[0]&0xff)       + ((buf[ 0+1]&0xff)<<8)); // version
    outLeft.value= left;
    char crowRef = (char)((buf[2]&0xff)  + ((buf[ 2+1]&0xff)<<8)); // part type
    firstRow.value= crowRef;
    return true;
  } // readRefPair

  /** Apply all data records
   * .
   */
  public static boolean applySheetRecords(WorkbookModel _pExcelAdapter, ExtendedFormat rec0, FormulaBook rec1, StringCache3 str0)
  {
    boolean ok= false;

    RecordIndex nf= _pExcelAdapter.styleTable;
    int size;
    if ((size= CurrencySymbols.sizeOf(nf.nodes)) > 0)
    {
      Cursor2 sTab= _pExcelAdapter.stringTable;
      // read header record
      Segment rec= nf.segmentAt(0);
      char pType= rec.type;
      // the stream has to start with a BOF record
      if ((pType == '\u0409') || (pType == '\u0809'))
      {
        byte[] hdrBuf= rec.readBytes(new IntHolder(0), sTab);
        CharHolder val1= new CharHolder((char)0);
        CharHolder val2= new CharHolder((char)0);
        readRefPair(hdrBuf, val1, val2);
        rec0.prefixChar= val1.value;

        ok= true;

        if (val2.value == BookPartType._ss_globals.code)
        {
          // apply all records up to the EOF record
          for (int nn= 1; (nn < size) && (pType != '\n'); nn++)
          {
            rec= nf.segmentAt(nn);
            pType= rec.type;
            if ((pType != '\n') && !applyRecord(_pExcelAdapter, rec0, rec1, rec, str0))
              return false;
          } // forVal
        }
        else // no workbook globals: create a default sheet
        {
          Sheet2 currentSheet= rec1.addCell(new TextBuffer3("Sheet1"), true);
          if (currentSheet != null)
            currentSheet.release();
        }
      }
    }

    return ok;
  } // applySheetRecords

  /** Transfers the stream with the stored label and data
   * .
   */
  public static boolean readBoundedInput(ByteArrayStream str0, ExtendedFormat rec0)
  {
    TextBuffer3 label= rec0.protectionRecord.getLabel();
    ByteSource oldFormat= new ByteSource(rec0.extraData);
    boolean ok= CurrencySymbols.transformOk(str0, label, 1024, oldFormat, 0);
    oldFormat.release();

    return ok;
  } // readBoundedInput

  /** Transfers the stream with the stored label and data
   * .
   */
  public static boolean readBoundedStream(BufferStream str0, ExtendedFormat rec0)
  {
    TextBuffer3 label= rec0.protectionRecord.getLabel();
    ByteSource oldFormat= new ByteSource(rec0.extraData);
    boolean ok= CurrencySymbols.transformStream(str0, label, 1024, oldFormat, 0);
    oldFormat.release();

    return ok;
  } // readBoundedStream

  /** Process input stream
   *
   * @param buffChain stream to read
   * @return operation successful
   */
  public static boolean readStreamInput(ByteBuffer2 buffChain, ExtendedFormat rec0)
  {
    BufferStream bstream= new BufferStream(buffChain, false);
    boolean ok= readBoundedStream(bstream, rec0);
    bstream.release();

    return ok;
  } // readStreamInput

  /** Record filter
   *
   * @param type record type code
   * @return false for the BOF, FILEPASS and INTERFACEHDR records
   */
  public static boolean isDataRecordType(char type)
  {
    return (type != '\u0809')
      && (type != '/')
      && (type != '\u00e1');
  } // isDataRecordType

  /** Copies the record data behind the FILEPASS record between the two buffers
   * .
   */
  public static void copyRecordBlock(byte[] buff1, int begin, int size, byte[] outTo1, int pos1, byte[] outTo, int pos2)
  {
    boolean acceptAll= false;
    int limit= begin+size-4;
    char recLen;

    // read all content
    for (int irec= begin; irec <= limit; irec+= recLen)
    {
      char rctyp= (char)((buff1[irec]&0xff)+ ((buff1[irec+1]&0xff)<<8));
      char iRecSize= (char)((buff1[irec+2]&0xff)+ ((buff1[irec+2+1]&0xff)<<8));
      if (rctyp == 0)
        break;

      recLen= (char)(iRecSize+4);
      int dataPos= irec+4;
      // a record has to lie within the block
      if (dataPos + iRecSize > begin + size)
        break;
      if (rctyp == '/')
        acceptAll= true;
      else if (acceptAll)
      {
        int posTo= dataPos-begin+pos2;
        int posTo1= dataPos-begin+pos1;
        if ((posTo < 0) || (posTo1 < 0) || (posTo + iRecSize > outTo.length) || (posTo1 + iRecSize > outTo1.length))
          break;
        // the first four bytes of a BOUNDSHEET record are left out
        if (rctyp == '\u0085')
        {
          if (iRecSize >= 4)
            ArrayUtil.copyBytesAt(outTo, posTo+4, outTo1, posTo1+4, (char)(iRecSize-4));
        }
        else if (isDataRecordType(rctyp))
          ArrayUtil.copyBytesAt(outTo, posTo, outTo1, posTo1, iRecSize);
      }
    } // FOR: irec
  } // copyRecordBlock

  /** Sets the XF index of a cell, falls back to a default index when out of range
   *
   * @param nCol column index
   * @param endColRef row index
   * @param attr XF index
   */
  public static void applyColumnWidth(Sheet2 activeBook, char nCol, char endColRef, char attr)
  {
    Cell2 nCell= activeBook.getCellCreate(nCol, endColRef, new BooleanHolder(false));

    FormulaBook matchSheet= activeBook.workbook;
    int vCount= matchSheet.getVisibleCount();
    int xfIndex= attr;
    if (attr >= vCount)
      xfIndex= (vCount > 15)? 15: ((vCount > 0)? 0: -1);

    if (xfIndex != -1)
    {
      nCell.setSharedIndex(xfIndex);
    }

    if (nCell != null)
      nCell.release();
  } // applyColumnWidth

  /** Reads a cell with a 32-bit value and its XF index
   * .
   */
  public static boolean applyColumnFormat(ExtendedFormat rec0, Sheet2 activeBook, byte[] buff1)
  {
    // read attributes
    char colRef=   (char)((buff1[0]&0xff) + ((buff1[ 0+1]&0xff)<<8));
    char rowRef=   (char)((buff1[2]&0xff) + ((buff1[ 2+1]&0xff)<<8));
    char attr1=    (char)((buff1[4]&0xff) + ((buff1[ 4+1]&0xff)<<8)); // XF index

    int headerLength=   (buff1[6]&0xff) + ((buff1[6+1]&0xff)<<8)
                      + ((buff1[8]&0xff)<<16) + ((buff1[8+1]&0xff)<<24); // 32-bit value

    Cell2 nCell= activeBook.getCellCreate(rowRef, colRef, new BooleanHolder(false));

    CellTask dispSettings= new CellTask((SheetAdapter)activeBook.changeListener, nCell, null);
    nCell.tracker= dispSettings;
    dispSettings.mask= headerLength;

    if (nCell != null)
      nCell.release();

    applyColumnWidth(activeBook, rowRef, colRef, attr1);

    return true;
  } // applyColumnFormat

  /** Repeat function
   * .
   */
  public static void applyRepeatedFunction(ExtendedFormat rec0, ObjectList outList, FormulaFunction celFunc, int nParam)
  {
    Cell2 mFormula= new Cell2(rec0.patternRecord);
    ObjectList fParam= CurrencySymbols.newEmptyList();
    Expression nextExpr;
    for (int nn= 0; nn < nParam; nn++)
    {
      nextExpr= (Expression)CurrencySymbols.lastItem(outList); // element order of Biff operands is reversed
      CurrencySymbols.insertItemAt(fParam, nextExpr, 0, false);
    }
    mFormula.setTokens(celFunc, fParam);
    CurrencySymbols.releaseAll(fParam);
    if (fParam != null)
      fParam.release();
    CurrencySymbols.addItem(outList, mFormula, false);
  } // applyRepeatedFunction

  public static char buildChartFormula(ExtendedFormat rec0, ObjectList outList, OperatorType celOper)
  {
    // read element operands
    Expression oper2= (Expression)CurrencySymbols.lastItem(outList); // element order of Biff operands is reversed
    Expression oper1= (Expression)CurrencySymbols.lastItem(outList);

    Cell2 mFormula= new Cell2(rec0.patternRecord);
    mFormula.setArrayContent(oper1, celOper, oper2);
    CurrencySymbols.addItem(outList, mFormula, false);

    return 0;
  } // buildChartFormula

  public static char buildRangeFormula(ExtendedFormat rec0, ObjectList outList)
  {
    Expression oper2= (Expression) CurrencySymbols.lastItem(outList);
    Expression oper1= (Expression) CurrencySymbols.lastItem(outList);
    Expression range;

    if ((oper1 instanceof ArrayExpression) && (oper2 instanceof ArrayExpression))
    {
      // the last popped operand gives the first corner
      int nCol1= ((ArrayExpression)oper2).getColumn(null);
      int nRow1= ((ArrayExpression)oper2).getRow(null);
      int nCol2= ((ArrayExpression)oper1).getColumn(null);
      int nRow2= ((ArrayExpression)oper1).getRow(null);

      boolean colAbs1= ((ArrayExpression)oper2).isColumnAbsolute();
      boolean rowAbs1= ((ArrayExpression)oper2).isRowAbsolute();
      boolean colAbs2= ((ArrayExpression)oper1).isColumnAbsolute();
      boolean rowAbs2= ((ArrayExpression)oper1).isRowAbsolute();

      range= new AreaReference(rec0.patternRecord, rec0.patternRecord, false, nCol1, nRow1, nCol2, nRow2, colAbs1, rowAbs1, colAbs2, rowAbs2, false);
    }
    else
      range= new ErrorValueNode(rec0.patternRecord, FormulaError._wse_invalid_ref);

    CurrencySymbols.addItem(outList, range, false);

    // release elements
    if (oper2 != null)
      oper2.release();
    if (oper1 != null)
      oper1.release();

    return 0;
  } // buildRangeFormula

  public static void buildFunctionFormula(ExtendedFormat rec0, ObjectList outList, OperatorType celOper)
  {
    Expression oper1= (Expression)CurrencySymbols.lastItem(outList);

    Cell2 mFormula= new Cell2(rec0.patternRecord);
    mFormula.setArrayContent(null, celOper, oper1);
    CurrencySymbols.addItem(outList, mFormula, false);
  } // buildFunctionFormula

  /** Create percentage number
   * Replaces the last operand by its value divided by 100
   *
   * @param outList parameter list
   */
  public static void applyPercentFormula(ObjectList outList)
  {
    // read element operand
    Expression oper1= (Expression) CurrencySymbols.peekLastItem(outList);

    ObjectList grandParam= CurrencySymbols.newEmptyList();
    ErrorOperand mPC= new ErrorOperand();
    EvalContext otx= new EvalContext(null, -1, -1);
    double mPercent= oper1.evaluate(otx, grandParam, mPC)/100.0d;
    CurrencySymbols.lastItem(outList);
    CurrencySymbols.addItem(outList, new NumberValue(null, mPercent, true), false);
    otx.release();
    mPC.release();

    CurrencySymbols.releaseAll(grandParam);
    if (grandParam != null)
      grandParam.release();
  } // applyPercentFormula

  /** Reads a cell reference token
   * .
   */
  public static char readAreaRef(ExtendedFormat rec0, byte[] buff, int begin, ObjectList outList, char rowOffs, char coOffs)
  {
    char len;
    // read attributes
    char rowRef, colRef;
    boolean rowAbs, colAbs;
    char buff1;
    char rowBuff = 0;
    if (rec0.prefixChar >= '\u0600')
    {
      char buff2;
      buff1 =   (char)((buff[begin]&0xff)   + ((buff[begin+1]&0xff)<<8)); // row
      buff2 =   (char)((buff[begin+2]&0xff) + ((buff[begin+2+1]&0xff)<<8)); // column and relative flags

      rowAbs= (buff2 & 0x8000) == 0;
      colAbs= (buff2 & 0x4000) == 0;
      rowRef= rowAbs? buff1: (char)(buff1 + rowOffs);
      if (!colAbs && coOffs != 0)
        colRef= (char)(((byte)buff2 + coOffs) % 256);
      else
        colRef= colAbs? (char)(buff2 & 0x3FFF): (char)(buff2 & 0xff);
      rowBuff= 4;
    }
    else
    {
      byte colByte;
      buff1= (char)((buff[begin]&0xff) + ((buff[ begin+1]&0xff)<<8)); // row and relative flags
      colByte= buff[begin+2]; // column

      rowAbs= (buff1 & 0x8000) == 0;
      colAbs= (buff1 & 0x4000) == 0;
      rowRef= rowAbs? (char)(buff1 & 0x3fff): (char)((byte)buff1 + rowOffs);
      colRef= colAbs? (char)(colByte & 0xff): (char)((char)colByte + coOffs);
      rowBuff= 3;
    }

    ArrayExpression mep= new ArrayExpression(rec0.patternRecord, rec0.patternRecord, false, colRef&0xFFFF, rowRef&0xFFFF, colAbs, rowAbs, false);
    CurrencySymbols.addItem(outList, mep, false);

    len= rowBuff;
    return len;
  } // readAreaRef

  /** Reads a cell area token
   * .
   */
  public static char readArea3dRef(ExtendedFormat rec0, byte[] buff, int begin, ObjectList outList, char rowOffs, char coOffs)
  {
    char len, lineSpace;
    // read attributes
    char buff1,  buff2;
    boolean rowAbs1, rowAbs2, colAbs1, colAbs2;
    char rowRef1, rowRef2, colRef1, colRef2;

    if (rec0.prefixChar >= '\u0600')
    {
      char buff3, buff4;
      buff1 =    (char)((buff[begin]&0xff)   + ((buff[begin+   1]&0xff)<<8)); // first row
      buff2 =    (char)((buff[begin+2]&0xff) + ((buff[begin+2+1]&0xff)<<8)); // last row
      buff3 =    (char)((buff[begin+4]&0xff) + ((buff[begin+4+1]&0xff)<<8)); // first column and flags
      buff4 =    (char)((buff[begin+6]&0xff) + ((buff[begin+6+1]&0xff)<<8)); // last column and flags

      rowAbs1= (buff3 & 0x8000) == 0;
      colAbs1= (buff3 & 0x4000) == 0;
      rowAbs2= (buff4 & 0x8000) == 0;
      colAbs2= (buff4 & 0x4000) == 0;
      rowRef1= rowAbs1? buff1: (char)(buff1 + rowOffs);
      rowRef2= rowAbs2? buff2: (char)(buff2 + rowOffs);
      if (!colAbs1 && coOffs != 0)
        colRef1= (char)((byte)buff3 + coOffs);
      else
        colRef1= colAbs1? (char)(buff3 & 0x3FFF): (char)(buff3 & 0xff);
      if (!colAbs2 && coOffs != 0)
        colRef2= (char)((byte)buff4 + coOffs);
      else
        colRef2= colAbs2? (char)(buff4 & 0x3FFF): (char)(buff4 & 0xff);
      lineSpace= 8;
    }
    else
    {
      byte colByte1, colByte2;
      buff1= (char)((buff[begin]&0xff) + ((buff[begin+   1]&0xff)<<8)); // first row and flags
      buff2= (char)((buff[begin+2]&0xff) + ((buff[begin+2+1]&0xff)<<8)); // last row and flags
      colByte1= buff[begin+4]; // first column
      colByte2= buff[begin+4+1]; // last column

      rowAbs1= (buff1 & 0x8000) == 0;
      colAbs1= (buff1 & 0x4000) == 0;
      rowAbs2= (buff2 & 0x8000) == 0;
      colAbs2= (buff2 & 0x4000) == 0;
      rowRef1= rowAbs1? (char)(buff1 & 0x3fff): (char)((buff1&0xff) + rowOffs);
      rowRef2= rowAbs2? (char)(buff2 & 0x3fff): (char)((buff2&0xff) + rowOffs);
      colRef1= colAbs1? (char)(colByte1 & 0xff): (char)((char)colByte1 + coOffs);
      colRef2= colAbs2? (char)(colByte2 & 0xff): (char)((char)colByte2 + coOffs);
      lineSpace= 6;
    }


    AreaReference mep= new AreaReference(rec0.patternRecord, rec0.patternRecord, false, colRef1&0xFFFF, rowRef1&0xFFFF, colRef2&0xFFFF, rowRef2&0xFFFF,
                                             colAbs1, rowAbs1, colAbs2, rowAbs2, false);
    CurrencySymbols.addItem(outList, mep, false);

    len= lineSpace;
    return len;
  } // readArea3dRef


  /** Read Expression array
   * .
   */
    public static char readTokenArray(byte[] buf, int nBegin, ObjectList outList)
  {
    IntHolder begin= new IntHolder(nBegin);

    // read array structure
    BranchNode array= new BranchNode();
    array.readFrom(buf, begin);
    if (outList != null)
      CurrencySymbols.addItem(outList, array, true);

    array.release();
    return (char)(begin.value - nBegin);
  } // readTokenArray

  /** Retrieve embedded cell ref
   * .
   */
  public static void addRowCellRef(ExtendedFormat rec0, int pIndex, char rowRef, char coRef, boolean rowAbs, boolean colAbs, ObjectList outList)
  {
    Sheet2 opBook= rec0.fontRecord.getSheet(pIndex);

    CurrencySymbols.addItem(outList, new ArrayExpression(rec0.patternRecord, opBook, true, coRef, rowRef, colAbs, rowAbs, false), false);
  } // addRowCellRef

  /** Retrieve embedded sheet ref
   * .
   */
  public static void addSheetRef(ExtendedFormat rec0, int sIndex, ObjectList outList)
  {
    Sheet2 open= rec0.fontRecord.getSheet(sIndex);
    addSheetReference(rec0, open, outList);
  } // addSheetRef

  /** Create sheet reference
   * .
   */
  public static void addSheetReference(ExtendedFormat rec0, Sheet2 open, ObjectList outList)
  {
    // variable reference
    ArrayExpression mRef= new ArrayExpression(rec0.patternRecord, open, true, 0,0, true, true, false);
    mRef.invalidate(false);

    CurrencySymbols.addItem(outList, mRef, false);
  } // addSheetReference

  //------------------------------------------------------------------------------------------
  public static void addErrorToken(ObjectList outList, FormulaError nCode)
  {
    ErrorValueNode mRef= new ErrorValueNode(null, nCode);

    CurrencySymbols.addItem(outList, mRef, false);
  } // addErrorToken

  /** Reads an attribute token, returns its length
   * .
   */
  public static char readAttributeToken(ExtendedFormat rec0, byte[] buff, int begin, ObjectList outList)
  {
    boolean lookupStream, sumStream;
    char distance;
    // read attributes
    byte attr1=   buff[begin];
    char attr2=   (char)((buff[begin+1]&0xff) + ((buff[begin+1+1]&0xff)<<8));
    lookupStream= (attr1 & 0x04) != 0;
    sumStream= (attr1 & 0x10) != 0;
    // a choose attribute is followed by its jump table
    distance= lookupStream? (char)(3+((attr2+1)<<1)): 3;

    if (sumStream)
      applyRepeatedFunction(rec0, outList, FormulaFunction._fn_sum, 1);

    return distance;
  } // readAttributeToken

  /** Set token flag on existing formula
   * .
   */
  public static char setTokenFlag(ObjectList outList)
  {
    Expression lastExpr= (Expression)CurrencySymbols.peekLastItem(outList);
    lastExpr.groupFlag= true;

    return 0;
  } // setTokenFlag

}
