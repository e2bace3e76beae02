/*
 * Reads, sizes and writes one binary rule record whose kind byte decides which optional block
 * follows the fixed fields, and passes range edits on to its formulas and blocks. All three
 * methods keep one layout: header, kind, operator, two formula lengths, the range list, the
 * formula1 and formula2 bodies, formula3, flag2, operand1, operand2, flag, four 4-byte offsets,
 * then the block for kind 3, 4, 5 or 6. lengthFor and writeData use formula3 and the kind block
 * without null checks, so they expect readRecordData to have built them first.
 */
package app.sheet;

final class TypedFormulaRule extends RecordNode {
  private CompoundCell header;

  /**
   * Selects the trailing block: 3 for iconSet, 4 for dataBar, 5 for colorScale and 6 for topN; any
   * other value means no block.
   */
  private byte kind;

  private byte operator;

  private NestedItem rangeList;

  private char operand1;

  private char operand2;

  private byte flag;

  private CompositeRecord iconSet;

  private CodecGroupA dataBar;

  private PairRecord3 colorScale;

  private RuleGroup topN;

  private FormattedText formula1 = null;

  private FormattedText formula2 = null;

  private FormattedText formula3 = null;

  private byte flag2 = 0;

  /**
   * The four offsets pass through read and write unchanged, and lengthFor counts 4 bytes for each.
   */
  private int offsetA = 0;

  private int offsetB = 0;

  private int offsetC = 0;

  private int offsetD = 0;

  public TypedFormulaRule() {
    header = new CompoundCell();
    kind = 0;
    operator = 0;
    rangeList = new NestedItem();
    operand1 = '\0';
    operand2 = '\0';
    flag = 0;
    iconSet = null;
    dataBar = null;
    colorScale = null;
    topN = null;
    formula1 = null;
    formula2 = null;
    formula3 = null;
    flag2 = 0;
    offsetA = 0;
    offsetB = 0;
    offsetC = 0;
    offsetD = 0;
  }

  @Override
  public final void dispose() {
    header = null;
    rangeList = null;
    iconSet = null;
    dataBar = null;
    colorScale = null;
    topN = null;
    if (formula1 != null) {
      formula1.release();
      formula1 = null;
    }
    if (formula2 != null) {
      formula2.release();
      formula2 = null;
    }
    if (formula3 != null) {
      formula3.release();
      formula3 = null;
    }
  }

  @Override
  public final boolean readRecordData(Cursor2 context, BinaryReader reader, int blob_length) {
    boolean result;
    // If the header read fails, the method stops here and returns false, leaving every other field
    // at its constructor default.
    result = this.header.readFrom(reader);
    if (result) {
      kind = CurrencySymbols.readByte(reader);
      operator = CurrencySymbols.readByte(reader);
      char first_formula_length = CurrencySymbols.readCharValue(reader);
      char second_formula_length = CurrencySymbols.readCharValue(reader);
      result = this.rangeList.readFrom(context, reader);
      // A zero length leaves the formula null, so lengthFor and writeData emit only its length
      // field.
      if (first_formula_length > '\0') {
        formula1 = new FormattedText();
        result = result && formula1.setFrom(reader, first_formula_length, first_formula_length);
      }
      if (second_formula_length > '\0') {
        formula2 = new FormattedText();
        result = result && formula2.setFrom(reader, second_formula_length, second_formula_length);
      }
      // Unlike the other two formulas, formula3 is always created, and loadFromSource reads it
      // without a length taken from the fixed fields.
      formula3 = new FormattedText();
      result = result && formula3.loadFromSource(reader);
      // The fixed tail and the block are read only if every earlier part succeeded.
      if (result) {
        flag2 = CurrencySymbols.readByte(reader);
        operand1 = CurrencySymbols.readCharValue(reader);
        operand2 = CurrencySymbols.readCharValue(reader);
        flag = CurrencySymbols.readByte(reader);
        offsetA = CurrencySymbols.readIntSecond(reader);
        offsetB = CurrencySymbols.readIntSecond(reader);
        offsetC = CurrencySymbols.readIntSecond(reader);
        offsetD = CurrencySymbols.readIntSecond(reader);
        // Each case replaces result with the block's own read outcome; unknown kinds read nothing
        // more.
        switch (kind) {
          case 3:
            iconSet = new CompositeRecord();
            result = iconSet.read(reader);
            break;
          case 4:
            dataBar = new CodecGroupA();
            result = dataBar.read(reader);
            break;
          case 5:
            colorScale = new PairRecord3();
            result = colorScale.read(reader);
            break;
          case 6:
            topN = new RuleGroup();
            result = topN.read(reader);
            break;
        }
      }
    }
    return result;
  }

  @Override
  public final int lengthFor(Cursor2 context) {
    // The 2 after the header covers the kind and operator bytes, and the 2s added before formula1
    // and formula2 are their length fields.
    int result = this.header.dataLength() + 2;
    result += this.rangeList.lengthFor(context);
    result += 2;
    if (this.formula1 != null) {
      result += this.formula1.getLength();
    }
    result += 2;
    if (this.formula2 != null) {
      result += this.formula2.getLength();
    }
    result += 2 + this.formula3.getLength();
    // flag2 and flag take one byte each and operand1 and operand2 take two bytes each, six bytes
    // in total.
    result += 2 + 2 + 2;
    result += 4 + 4 + 4 + 4;
    // Example: a 10-byte header, an 8-byte range list, a 5-byte formula1, no formula2, an empty
    // formula3 and kind 0 give 12+8+2+5+2+2+6+16 = 53.
    switch (kind) {
      case 3:
        result += iconSet.dataLength();
        break;
      case 4:
        result += dataBar.dataLength();
        break;
      case 5:
        // this record always has a fixed size
        result += 6;
        break;
      case 6:
        result += topN.dataLength();
        break;
    }
    return result;
  }

  @Override
  public final boolean writeData(Cursor2 context, AlignedReader writer) {
    boolean match_ok;
    // Fields are written in the same order readRecordData reads them, and the && chain stops
    // writing after the first failure.
    match_ok = this.header.checkMatch(writer);
    match_ok = match_ok && CurrencySymbols.writeByte(writer, kind);
    match_ok = match_ok && CurrencySymbols.writeByte(writer, operator);
    char first_length = 0;
    if (this.formula1 != null) {
      // The length field comes from getCode, or is zero when formula1 is absent, so a later read
      // skips its body.
      first_length = this.formula1.getCode();
    }
    match_ok = match_ok && CurrencySymbols.writeCharValue(writer, first_length);
    char second_length = 0;
    if (this.formula2 != null) {
      second_length = this.formula2.getCode();
    }
    match_ok = match_ok && CurrencySymbols.writeCharValue(writer, second_length);
    match_ok = match_ok && this.rangeList.writeData(context, writer);
    if (this.formula1 != null) {
      match_ok = match_ok && this.formula1.matches(writer);
    }
    if (this.formula2 != null) {
      match_ok = match_ok && this.formula2.matches(writer);
    }
    // formula3 is written with matchesAt rather than matches, just as it was read with
    // loadFromSource rather than setFrom.
    match_ok = match_ok && this.formula3.matchesAt(writer);
    match_ok = match_ok && CurrencySymbols.writeByte(writer, flag2);
    match_ok = match_ok && CurrencySymbols.writeCharValue(writer, operand1);
    match_ok = match_ok && CurrencySymbols.writeCharValue(writer, operand2);
    match_ok = match_ok && CurrencySymbols.writeByte(writer, flag);
    match_ok = match_ok && CurrencySymbols.writeIntSecond(writer, offsetA);
    match_ok = match_ok && CurrencySymbols.writeIntSecond(writer, offsetB);
    match_ok = match_ok && CurrencySymbols.writeIntSecond(writer, offsetC);
    match_ok = match_ok && CurrencySymbols.writeIntSecond(writer, offsetD);
    switch (kind) {
      case 3:
        match_ok = match_ok && this.iconSet.matches(writer);
        break;
      case 4:
        match_ok = match_ok && this.dataBar.matches(writer);
        break;
      case 5:
        match_ok = match_ok && this.colorScale.matches(writer);
        break;
      case 6:
        match_ok = match_ok && this.topN.matches(writer);
        break;
    }
    return match_ok;
  }

  @Override
  public final boolean acceptEdit(RangeMatcher2 matcher) {
    if (this.parent != null) {
      CharHolder first_col = new CharHolder('\0');
      CharHolder last_col = new CharHolder('\0');
      // Everything below runs only when the parent supplies a column span, and the method returns
      // true either way.
      if (this.parent.parseRange(first_col, last_col)) {
        if (formula1 != null) {
          formula1.search(matcher, first_col.value, last_col.value);
        }
        if (formula2 != null) {
          formula2.search(matcher, first_col.value, last_col.value);
        }
        if (formula3 != null) {
          formula3.search(matcher, first_col.value, last_col.value);
        }
        // Kinds 3, 4 and 6 pass the span on to their block; kind 5 and all other kinds have no
        // block step here.
        switch (kind) {
          case 3:
            iconSet.apply(matcher, first_col.value, last_col.value);
            break;
          case 4:
            dataBar.apply(matcher, first_col.value, last_col.value);
            break;
          case 6:
            topN.applyRange(matcher, first_col.value, last_col.value);
            break;
        }
      }
    }
    return true;
  }
}
