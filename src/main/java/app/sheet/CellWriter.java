/*
 * Wraps one cell XML node of a worksheet and edits its value and formula children. The value
 * setters first call reset, which drops the v, is and f children and all cached formula state, and
 * then write a fresh t attribute and v child. The formula is read lazily: loadValue builds a
 * StyleState from the f child, and getFormulaList splits its text into Tokens. shiftRange,
 * renameSheet, moveRange and shiftRows adjust those tokens, and setFormulaAt splices the new text
 * back so the cached caption, the f node text and the token offsets stay in step. refCount2
 * records whether a formula exists and how often it changed.
 */
package app.sheet;

final class CellWriter extends RefCountedObject {
  public SheetRows        sheet        = null;
  public XmlNode          cell         = null;
  /**
   * Cached result of getRowIndex; the constructor sets it to -1, which means the r attribute has
   * not been parsed yet.
   */
  public int              rowIndex     = 0;
  /**
   * The f child of cell, or null when there is none or it has not been looked up yet.
   */
  private XmlNode         formulaNode  = null;
  /**
   * Formula state built by loadValue or passed to setValue; it is retained here and released by
   * reset and destroy.
   */
  private StyleState      cellValue    = null;
  /**
   * Tokens of the formula text, built once by getFormulaList and dropped by reset and destroy.
   */
  private ObjectList      formulaList  = null;
  /**
   * Cached code from getType; -1 means not yet read, or that the t attribute held an unrecognised
   * value.
   */
  private int             typeCode     = -1;
  /**
   * -1 means not yet known, 0 means no formula, and 1 or more means a formula plus one step for
   * each edit counted by incrementRefs.
   */
  private int             refCount2    = -1;           // formula presence and change count
  /**
   * Set once the f child has been looked up, so a missing f child is not searched for again; reset
   * clears it.
   */
  private boolean         formulaWritten;

  // C?: Create object
  public CellWriter(SheetRows sheet) {
    // rowIndex is reset to -1 here so that the first getRowIndex call parses the r attribute.
    this.sheet       = sheet;
    this.cell        = null;
    this.rowIndex    = -1;

    this.formulaNode = null;
    this.formulaWritten = false;
    this.cellValue   = null;
    this.formulaList = null;
    this.typeCode    = -1;
    this.refCount2   = -1;
  }


  // destroy: Destroy object
  @Override
  public final void destroy() {
    if (this.cellValue != null) {
      this.cellValue.release();
      this.cellValue = null;
    }
    // The tokens are released before the list that holds them.
    CurrencySymbols.releaseAll(this.formulaList);
    if (this.formulaList != null) {
      this.formulaList.release();
      this.formulaList = null;
    }
  }


  // setValue: Set formula object
  public final void setValue(StyleState value) {
    // reset removes any existing f child, so the formula below is always written from scratch.
    reset();
    this.cellValue = value;
    if (this.cellValue != null) this.cellValue.retain();

    if (value.isVisible()) {
      // A formula replaces any cached result, so the v child is removed first.
      this.cell.removeChild("v");
      this.formulaNode = this.cell.getOrAddChild("f", false);
      this.formulaWritten = true;
      // The formula text (the caption) becomes the text content of the f element.
      this.formulaNode.setNamespace(value.getCaption());

      TextBuffer3 text = null;
      switch (value.getKind()) {
        case Defaults2.NORMAL:
          break;
        case Defaults2.ARRAY:
          text = new TextBuffer3("array");
          break;
        case Defaults2.DATA_TABLE:
          text = new TextBuffer3("dataTable");
          break;
        case Defaults2.SHARED:
          text = new TextBuffer3("shared");
          break;
      } // switch

      // For Defaults2.NORMAL text stays null, so the t attribute gets null.
      this.formulaNode.setAttribute("t", text);

      text = null;
      // Each optional attribute below gets null when its source text is empty, so only non-empty
      // values are written.
      if (!CurrencySymbols.isLengthZero(value.getLabel()))
        text = value.getLabel();

      this.formulaNode.setAttribute("ref", text);

      text = null;
      if (!CurrencySymbols.isLengthZero(value.getHint()))
        text =  value.getHint();

      this.formulaNode.setAttribute("r1", text);

      text = null;
      if (!CurrencySymbols.isLengthZero(value.getTooltip()))
        text =  value.getTooltip();

      this.formulaNode.setAttribute("r2", text);

      // del1 and del2 are written only when true.
      if (value.isBold()) ChartPartConverter.setBoolAttr(this.formulaNode, "del1", true);
      if (value.isItalic()) ChartPartConverter.setBoolAttr(this.formulaNode, "del2", true);
    }

    // Marks that a formula is present, with no edits counted yet.
    this.refCount2 = 1;
  }


  /* getValue: Get formula object
   */
  public final StyleState getValue() {
    // ensure sharing formula
    if (this.cellValue == null && this.sheet != null)
      this.sheet.context.ensureDirtyFlag();

    // Returns the cached state when present; otherwise loadValue parses the f child.
    return loadValue();
  }


  /**
   * Builds and caches a StyleState from the f child on first use and returns it afterwards;
   * returns null when the cell has no f child or a shared formula cannot be resolved.
   */
  public final StyleState loadValue() {
    if (this.cellValue == null) {
      // The lookup passes the cell's namespace prefix, so a prefixed f child is also found.
      if (!this.formulaWritten && this.formulaNode == null) {
        this.formulaWritten = true;
        TextBuffer3 s = this.cell.prefix();
        this.formulaNode = this.cell.findChild(s, "f", 0);
        if (s != null) s.release();
      }

      if (this.formulaNode != null) {
        this.cellValue = new StyleState(this);

        TextBuffer3 name = this.formulaNode.getAttribute("t");

        // A missing or unrecognised t attribute leaves the kind at NORMAL.
        int k = Defaults2.NORMAL;
        if (CurrencySymbols.isEqualToString(name, "array"))           k = Defaults2.ARRAY;
        else if (CurrencySymbols.isEqualToString(name, "dataTable"))   k = Defaults2.DATA_TABLE;
        else if (CurrencySymbols.isEqualToString(name, "shared"))      k = Defaults2.SHARED;
        this.cellValue.setKind(k);
        if (name != null) name.release();

        name = this.formulaNode.getAttribute("ref");
        this.cellValue.setLabel(name);
        if (name != null) name.release();

        // si is the index used to match cells in the same shared-formula group; getIndexOf returns
        // it.
        int intValue = this.formulaNode.getIntAttribute("si");
        this.cellValue.setOrderIndex(intValue);

        // r1, del1, r2 and del2 are read only for data tables; other kinds keep the StyleState
        // defaults for these fields.
        if (k == Defaults2.DATA_TABLE) {               // parse table specific
          name = this.formulaNode.getAttribute("r1");
          this.cellValue.setHint(name);
          if (name != null) name.release();

          boolean bool = ChartPartConverter.getBoolAttr(this.formulaNode, "del1", false);
          this.cellValue.setBold(bool);

          name = this.formulaNode.getAttribute("r2");
          this.cellValue.setTooltip(name);
          if (name != null) name.release();

          bool = ChartPartConverter.getBoolAttr(this.formulaNode, "del2", false);
          this.cellValue.setItalic(bool);
        } // dataTable

        // The element text is the formula expression and becomes the caption.
        name = this.formulaNode.getText(true);
        this.cellValue.setCaption(name);
        if (name != null) name.release();

        if (k == Defaults2.SHARED) {    // parse shared specific
          // A shared formula with text stores its own column as width and its row's index as
          // height.
          if (!CurrencySymbols.isLengthZero(this.cellValue.getCaption())) {
            this.cellValue.setWidth(getRowIndex());
            this.cellValue.setHeight(this.sheet.getRowIndex());
          } else {
            // A shared formula with no text asks the worksheet context for its anchor position by
            // si. getIndexOf calls loadValue again, but cellValue is already set at that point, so
            // it returns the si value at once.
            IntHolder left = new IntHolder(0);
            IntHolder top = new IntHolder(0);
            boolean ok = this.sheet.context.resolveShared(this.getIndexOf(false), left, top);
            if (ok) {
              this.cellValue.setWidth(left.value);
              this.cellValue.setHeight(top.value);
            } else if (this.cellValue != null) {
              this.cellValue.release();
              this.cellValue = null;
            }
          }
        } // shared
      } // formulaNode

      // The count is set only if it was still unknown, so edits already counted are kept.
      if (this.refCount2 == -1) this.refCount2 = (this.cellValue == null ? 0 : 1);
    }

    return  this.cellValue;
  }


  /**
   * Tokenizes the formula caption once. The list is created even when there is no formula or the
   * text is empty, so later calls return the same empty list instead of parsing again.
   */
  private NodeArray getFormulaList() {
    if (this.formulaList == null) {
      this.formulaList = CurrencySymbols.newEmptyList();
      StyleState value;
      if ((value = getValue()) != null) {
        TextBuffer3 formula;
        if (!CurrencySymbols.isLengthZero(formula = value.getCaption()))
          Token.tokenize(value.getCaption(), this.formulaList);
      }
    }
    return this.formulaList;
  }


  /* ShiftRange: Shift formula subranges
   */
  public final void shiftRange(int row, int col, int rows, int cols, int minRow, int minCol) {
    // getValue loads the cached formula so that the data-table fields can be checked.
    getValue();
    // Only data-table formulas have ref, r1 and r2 ranges to shift.
    if (this.cellValue == null || this.cellValue.getKind() != Defaults2.DATA_TABLE) return;

    TextBuffer3 text;

    // sized?
    if (!CurrencySymbols.isLengthZero(text = this.cellValue.getLabel())) {
      // The ref attribute is the size of the table; it is rewritten only when adjust reports a
      // change.
      SheetRange size = SheetRange.createFromText(0, text);
      if (size != null) {
        if (size.adjust(row, col, rows, cols, minRow, minCol)) {  // adjusted?
          // format range
          text = size.format(true);
          this.cellValue.setLabel(text);
          this.formulaNode.setAttribute("ref", text);
          if (text != null) text.release();
        }
        if (size != null) size.release();
      }
    }

    // row input set?
    if (!this.cellValue.isBold() && !CurrencySymbols.isLengthZero(text = this.cellValue.getHint())) {
      // adjust as normal string
      SheetRange range = SheetRange.createFromText(0, text);
      // r1 is adjusted only while del1 is false. If the shift leaves the range invalid, del1 is
      // set instead of writing a broken reference, and later shifts skip this input.
      if (range != null) {
        if (range.adjust(row, col, rows, cols, minRow, minCol))
          if (range.valid) {
            text = range.format(true);
            this.cellValue.setHint(text);
            this.formulaNode.setAttribute("r1", text);
            if (text != null) text.release();
          } else {
            this.cellValue.setBold(true);
            ChartPartConverter.setBoolAttr(this.formulaNode, "del1", true);
          }
        if (range != null) range.release();
      }
    }

    // column set?
    if (!this.cellValue.isItalic() && !CurrencySymbols.isLengthZero(text = this.cellValue.getTooltip())) {
      // adjust as normal string
      SheetRange range = SheetRange.createFromText(0, text);
      // r2 follows the same rule as r1, using del2 to mark an input that became invalid.
      if (range != null) {
        if (range.adjust(row, col, rows, cols, minRow, minCol))
          if (range.valid) {
            text = range.format(true);
            this.cellValue.setTooltip(text);
            this.formulaNode.setAttribute("r2", text);
            if (text != null) text.release();
          } else {
            this.cellValue.setItalic(true);
            ChartPartConverter.setBoolAttr(this.formulaNode, "del2", true);
          }
        if (range != null) range.release();
      }
    }
  }


  /* renameSheet: The references to sheet oldName name sheet newName
   */
  public final void renameSheet(TextBuffer3 oldName, TextBuffer3 newName) {
    // Rewrites every valid token that names oldName so that it names newName, and splices each
    // rewritten reference back into the formula text.
    getFormulaList();
    SheetRange range;
    // The loop runs from the last token to the first, and setFormulaAt corrects the start offsets
    // of later tokens after each splice.
    for (int i = CurrencySymbols.sizeOrZero(this.formulaList); --i >= 0;) {
      range = ((Token)CurrencySymbols.itemAt(this.formulaList, i)).part;
      if (range.valid && range.sheetName != null && CurrencySymbols.isSameText(range.sheetName, oldName)) {
        range.sheetName.release();
        range.sheetName = CurrencySymbols.toMutable(newName, false);
        TextBuffer3 formula = range.format(true);
        setFormulaAt(i, formula);
        if (formula != null) formula.release();
      }
    }
  }


  /* moveRange: Move subranges
   */
  public final void moveRange(int row, int col, int rows, int cols,
                              int minRow, int minCol,
                              boolean sheetInvalid, TextBuffer3 sheetName) {
    // Adjusts each parsed reference on the affected sheet for a row or column insert or delete,
    // then updates a shared anchor's ref and bumps the edit count of the cells it covers.
    getFormulaList();
    StyleState value = getValue();
    SheetRange range;

    // update parsed ref values
    int n;
    if ((n = CurrencySymbols.sizeOrZero(this.formulaList)) > 0) {
      // Iterating downward keeps the indices of the tokens not yet visited valid when takeItem
      // removes one.
      for (int i = n; --i >= 0;) {
        Token token = (Token)CurrencySymbols.itemAt(this.formulaList, i);
        // A reference matches when it names sheetName, or when it names no sheet and sheetInvalid
        // is true.
        if ((range = token.part).valid) {
          // match sheet?
          if ((range.sheetName == null && sheetInvalid) ||
              CurrencySymbols.isSameText(range.sheetName, sheetName)) {
            // adjusted?
            if (range.adjust(row, col, rows, cols, minRow, minCol)) {
              // save string
              TextBuffer3 formula = range.format(true);
              // The text is written back before the token is removed, so the caption still holds
              // the adjusted reference.
              setFormulaAt(i, formula);
              if (formula != null) formula.release();

              // drop out of scope?
              if (!range.valid) CurrencySymbols.takeItem(this.formulaList, i, true);
            } // adjusted
          } // matched sheet
        } // all
      } // semi

      /* update anchor position
       */
      if (value.getKind() == Defaults2.SHARED) {
        TextBuffer3 text;
        if (!CurrencySymbols.isLengthZero(text = value.getLabel())) {
          if ((range = new SheetRange(0)).parse(text)) {
            if (range.adjust(row, col, rows, cols, minRow, minCol)) {
              text = (range.valid ? range.format(true): null);
              value.setLabel(text);
              this.formulaNode.setAttribute("ref", text);
              if (text != null) text.release();
            }
            // Each cell inside the group's range that has a formula counts one more edit. Because
            // the lookups go through getFormulaCount, the count is set for cells not yet inspected
            // before it is incremented.
            if (range.valid) {
              WorksheetPart2 context = this.sheet.context;
              SheetRange bounds = range;
              for (int r = bounds.top; r <= bounds.bottom; r++)
                for (int c = bounds.left; c <= bounds.right; c++) {
                  CellWriter cell = context.getRowAt(c, r);
                  if (cell != null && cell.getFormulaCount() > 0)
                    cell.incrementRefs();
                } // cols
            } // valid
          } // range
          range.release();
        } // text
      } // value
    } // parsed list

    // adjust embedded shared/array size
    else if (value != null && value.getKind() == Defaults2.SHARED &&
             CurrencySymbols.isLengthZero(value.getLabel())) {
      // Dependent shared cells (empty ref) have no tokens of their own; the change count is bumped
      // when the edit lies at or before this cell. For example, row 5 with minRow -2 and
      // getRowIndex() 3 gives 5 - 2 = 3 <= 3, so it counts.
      if (minRow > 0) {               // inserting to bottom
        if (row <= this.getRowIndex()) this.incrementRefs();
      } else if (minRow < 0) {        // deleting from bottom
        if (row + minRow <= this.getRowIndex()) this.incrementRefs();
      }

      if (minCol > 0) {               // inserting to right
        if (col <= this.sheet.getRowIndex()) this.incrementRefs();
      } else if (minCol < 0) {        // deleting from right
        if (col + minCol <= this.sheet.getRowIndex()) this.incrementRefs();
      }

      // The stored anchor position (width, height) is moved through a one-cell range so that it
      // follows the same shift rules as the references.
      range = new SheetRange(0);
      range.setSingleCell(value.getWidth(), value.getHeight());
      range.adjust(row, col, rows, cols, minRow, minCol);
      value.setWidth(range.left);
      value.setHeight(range.top);
      range.release();
    }
  }


  /* shiftRows: Shift column refs
   */
  public final void shiftRows(int min, int max) {
    // Offsets this cell's own references by min columns and max rows; references that name another
    // sheet are left alone.
    getFormulaList();

    SheetRange range;

    // update parsed ref values
    int n;
    if ((n = CurrencySymbols.sizeOrZero(this.formulaList)) > 0) {
      for (int i = n; --i >= 0;) {
        Token token = (Token)CurrencySymbols.itemAt(this.formulaList, i);
        if ((range = token.part).valid) {
          // local reference?
          if (range.sheetName == null) {
            // moved?
            boolean moved = false;
            if (min != 0) moved = range.shiftColumns(min);
            // shiftRows is called before moved is tested, so the row shift is still applied when
            // the column shift already reported a change.
            if (max != 0) moved = (range.shiftRows(max) || moved);

            if (moved) {
              // save string
              TextBuffer3 formula = range.format(true);
              setFormulaAt(i, formula);
              if (formula != null) formula.release();

              // drop out of scope?
              if (!range.valid) CurrencySymbols.takeItem(this.formulaList, i, true);
            } // adjusted
          } // matched sheet
        } // all
      } // semi
    } // parsed list
  }


  /* SetFormulaAt: Set formula at pos
   */
  private void setFormulaAt(int index, TextBuffer3 value) {
    // Replaces the text of token index in the caption with value, updates the f node, and moves
    // the start of every later token by the change in length.
    TextBuffer3 formula = this.cellValue.getCaption();

    Token item = (Token)CurrencySymbols.itemAt(this.formulaList, index);
    int length = item.length;

    // copy start if any;
    MutableText dest;
    // When the token is not at the start, the caption part selected by item.start is copied first
    // and the new reference text is appended to it.
    if (item.start > 0) {
      dest = CurrencySymbols.getSubstringAfter(formula, item.start);
      if (dest == null) dest = new MutableText();
      CurrencySymbols.appendNonNull(dest, value);
    } else {
      dest = CurrencySymbols.newBuilder(value, false);
    }

    // copy remaining
    if (item.start + item.length < CurrencySymbols.lengthOf(formula)) {
      TextBuffer3 secondPart = CurrencySymbols.getSubstringFromEnd(formula, item.start + item.length);
      if (dest == null) dest = new MutableText();
      CurrencySymbols.appendNonNull(dest, secondPart);
      if (secondPart != null) secondPart.release();
    }

    this.cellValue.setCaption(dest);
    this.formulaNode.setNamespace(dest);
    item.setPattern(value);

    // adjust next lengths
    int delta = item.length - length;
    int n = CurrencySymbols.sizeOrZero(this.formulaList);
    for (int i = 0; i < n; i++) {
      item = (Token)CurrencySymbols.itemAt(this.formulaList, i);
      // Every token is pointed at the new text, since the old caption buffer is no longer the
      // formula.
      item.setSource(dest);
      if (i > index) item.start += delta;
    } // each

    if (dest != null) dest.release();
    // Each splice counts as one edit in refCount2.
    this.incrementRefs();
  }


  /* getRowIndex: Get the column of the cell, from its r attribute
   */
  public final int getRowIndex() {
    // Parses the r attribute once and caches the column component; the row component is discarded.
    if (this.rowIndex == -1) {
      IntHolder row = new IntHolder(0);
      IntHolder column = new IntHolder(0);

      TextBuffer3 ataCode = this.cell.getAttribute("r");
      Bits.parseReference(ataCode, column, row, new BoolFlag(), new BoolFlag());
      this.rowIndex = column.value;
      if (ataCode != null) ataCode.release();
    }
    return this.rowIndex;
  }


  /* setStyleIndex: Set style index
   */
  public final void setStyleIndex(int value) {
    // Values of 0 or less remove the s attribute instead of writing it.
    if (value > 0) ChartPartConverter.setIntAttr(this.cell, "s", value);
    else this.cell.removeAttribute("s");
  }


  /* getType: Get value type
   */
  private int getType() {
    // Caches the code for the t attribute: a missing or empty t and "n" give 0, b 1, d 2, e 3,
    // inlineStr 4, s 5, str 6. Any other value leaves -1, so the attribute is read again on the
    // next call.
    if (this.typeCode == -1) {
      TextBuffer3 code;
      if (CurrencySymbols.isLengthZero(code = this.cell.getAttribute("t")))
        this.typeCode = 0;       // def value is number
      else if (CurrencySymbols.isEqualToString(code, "n")) this.typeCode = 0;
      else if (CurrencySymbols.isEqualToString(code, "b")) this.typeCode = 1;
      else if (CurrencySymbols.isEqualToString(code, "d")) this.typeCode = 2;
      else if (CurrencySymbols.isEqualToString(code, "e")) this.typeCode = 3;
      else if (CurrencySymbols.isEqualToString(code, "inlineStr")) this.typeCode = 4;
      else if (CurrencySymbols.isEqualToString(code, "s")) this.typeCode = 5; // shared str
      else if (CurrencySymbols.isEqualToString(code, "str")) this.typeCode = 6;
      if (code != null) code.release();
    }
    return this.typeCode;
  }


  /* setType: Set value type code
   */
  private void setType(int code) {
    // Nothing is written when the code is unchanged.
    if (code == getType()) return;
    TextBuffer3 text = null;

    // 'n' is default and ommited in regular form
    switch (code) {
      case 0:
        text = null;
        break;
      case 1:
        text = new TextBuffer3("b");
        break;
      case 2:
        text = new TextBuffer3("d");
        break;
      case 3:
        text = new TextBuffer3("e");
        break;
      case 4:
        text = new TextBuffer3("inlineStr");
        break;
      case 5:
        text = new TextBuffer3("s");
        break;
      case 6:
        text = new TextBuffer3("str");
        break;
    } // switch

    // Code 0, and any code outside 1 to 6, writes null here.
    this.cell.setAttribute("t", text);
    // Storing -1 (as clearValue does) makes the next getType call read the attribute again.
    this.typeCode = code;
  }


  /* setStringValue: Set literal string value
   */
  public final void setStringValue(TextBuffer3 value) {
    reset();
    setType(3);
    // Writes the text with type code 3 (t="e").
    XmlNode data = this.cell.getOrAddChild("v", false);
    data.setNamespace(value);
  }


  /* setSharedStringValue: Set string value from shared pool
   */
  public final void setSharedStringValue(TextBuffer3 value) {
    reset();
    setType(5);
    XmlNode data = this.cell.getOrAddChild("v", false);
    // The text is looked up in the worksheet context's shared pool, and the v child stores the
    // index it returns.
    int index = this.sheet.context.getSharedIndex(value);
    TextBuffer3 text = CurrencySymbols.formatIntPair(index, 0);
    data.setNamespace(text);
    if (text != null) text.release();
  }


  /* setNumberValue: Set numeric value
   */
  public final void setNumberValue(double value) {
    reset();
    setType(0);
    XmlNode data = this.cell.getOrAddChild("v", false);
    MutableText text = CurrencySymbols.newEmptyBuilder();
    // The double is formatted into a fresh builder that is released once it is set as the v text.
    CurrencySymbols.appendDoubleAuto(text, value, false);
    data.setNamespace(text);
    text.release();
  }


  /* setBooleanValue: Set bool value
   */
  public final void setBooleanValue(boolean value) {
    reset();
    setType(1);
    XmlNode data = this.cell.getOrAddChild("v", false);
    data.setNamespace(ChartPartConverter.boolToValue(value));
  }


  /* setResult: Set the computed value of a formula cell; its f stays
   */
  public final void setResult(int code, TextBuffer3 value) {
    // reset is not called, so the f child and the cached formula stay and only t and v are
    // replaced.
    setType(code);
    XmlNode data = this.cell.getOrAddChild("v", false);
    data.setNamespace(value);
  }


  /* clearValue: Clear current value
   */
  public final void clearValue() {
    reset();
    // -1 matches no case in setType, so t gets null and the type is read again on the next getType
    // call.
    setType(-1);
    // Releases every child of the cell after reset has removed v, is and f.
    CurrencySymbols.releaseAll(this.cell.children);
  }


  /* Reset: Reset to pristine state
   */
  private void reset() {
    // is holds the text of inline-string cells.
    this.cell.removeChild("v");
    this.cell.removeChild("is");       // inlineStr
    this.cell.removeChild("f");

    if (this.cellValue != null) {
      this.cellValue.release();
      this.cellValue = null;
    }

    CurrencySymbols.releaseAll(this.formulaList);
    if (this.formulaList != null) {
      this.formulaList.release();
      this.formulaList = null;
    }

    this.formulaNode = null;
    this.formulaWritten = false;
    // 0 rather than -1 marks the formula as known to be absent, so getFormulaCount does not search
    // for the removed f child.
    this.refCount2 = 0;
  }


  /* getFormulaCount: Get fornula subpart count
   */
  public final int getFormulaCount() {
    // Settles the count lazily by looking for an f child without parsing it; 1 means one is
    // present.
    if (this.refCount2 == -1) {
      if (!this.formulaWritten && this.formulaNode == null) {
        this.formulaWritten = true;
        this.formulaNode = this.cell.findChild("f", 0);
      }
      this.refCount2 = (this.formulaNode != null ? 1: 0);
    }
    return this.refCount2;
  }


  /* incrementRefs: Increment refer count
   */
  private void incrementRefs() {
    this.refCount2 += 1;
  }


  /* getIndexOf: Get SI holder index
   */
  public final int getIndexOf(boolean shared) {
    // With shared true, only a cell whose formula has a ref attribute (a group anchor) returns its
    // si; any other case returns -1.
    loadValue();
    if (this.cellValue != null && (!shared || this.cellValue.getLabel() != null))
      return this.cellValue.getOrderIndex();
    return -1;
  }

}
