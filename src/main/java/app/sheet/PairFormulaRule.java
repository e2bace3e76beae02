/*
 * Reads, sizes and writes one binary record, and lets a range edit reach the formulas it holds.
 * The record holds two flag bytes, two formula lengths, a compound header and up to two formula
 * bodies. readRecordData, lengthFor and writeData must agree on one layout: the flags, the two
 * 16-bit lengths, the header, then each formula whose length is above zero.
 */
package app.sheet;

final class PairFormulaRule extends RecordNode {
  private byte firstFlag;

  private byte secondFlag;

  private CompoundItem header;

  private FormattedText firstFormula = null;

  private FormattedText secondFormula = null;

  public PairFormulaRule() {
    firstFlag = 0;
    secondFlag = 0;
    header = new CompoundItem();
    firstFormula = null;
    secondFormula = null;
  }

  @Override
  public final void dispose() {
    header = null;
    if (firstFormula != null) {
      firstFormula.release();
      firstFormula = null;
    }
    if (secondFormula != null) {
      secondFormula.release();
      secondFormula = null;
    }
  }

  @Override
  public final boolean readRecordData(Cursor2 context, BinaryReader reader, int blob_length) {
    boolean result;
    firstFlag = CurrencySymbols.readByte(reader);
    secondFlag = CurrencySymbols.readByte(reader);
    char first_formula_length = CurrencySymbols.readCharValue(reader);
    char second_formula_length = CurrencySymbols.readCharValue(reader);
    result = this.header.readFrom(context, reader);
    // A zero length leaves the formula null, and writeData and lengthFor then emit only its length
    // field.
    if (first_formula_length > '\0') {
      firstFormula = new FormattedText();
      // Once one part fails, the && chain skips later reads, so the method reports false without
      // consuming the rest of the record.
      result = result && firstFormula.setFrom(reader, first_formula_length, first_formula_length);
    }
    if (second_formula_length > '\0') {
      secondFormula = new FormattedText();
      result = result && secondFormula.setFrom(reader, second_formula_length, second_formula_length);
    }
    return result;
  }

  @Override
  public final int lengthFor(Cursor2 context) {
    // The leading 2 covers the two flag bytes, and the 2 added before each formula is its length
    // field. For example, a 10-byte header and a 5-byte first formula with no second give
    // 2+10+2+5+2 = 21.
    int result = 2 + this.header.lengthFor(context);
    result += 2;
    if (firstFormula != null) {
      result += firstFormula.getLength();
    }
    result += 2;
    if (secondFormula != null) {
      result += secondFormula.getLength();
    }
    return result;
  }

  @Override
  public final boolean writeData(Cursor2 context, AlignedReader writer) {
    boolean header_ok;
    header_ok = (CurrencySymbols.writeByte(writer, firstFlag));
    header_ok = header_ok && CurrencySymbols.writeByte(writer, secondFlag);
    char first_length = 0;
    if (firstFormula != null) {
      // The length field takes each formula's getCode value, or zero when the formula is absent.
      // Zero is the value that readRecordData treats as no formula.
      first_length = firstFormula.getCode();
    }
    header_ok = header_ok && CurrencySymbols.writeCharValue(writer, first_length);
    char second_length = 0;
    if (secondFormula != null) {
      second_length = secondFormula.getCode();
    }
    header_ok = header_ok && CurrencySymbols.writeCharValue(writer, second_length);
    boolean match_ok;
    match_ok = header_ok && (this.header.writeData(context, writer));
    if (firstFormula != null) {
      match_ok = match_ok && firstFormula.matches(writer);
    }
    if (secondFormula != null) {
      match_ok = match_ok && secondFormula.matches(writer);
    }
    return match_ok;
  }

  @Override
  public final boolean acceptEdit(RangeMatcher2 matcher) {
    if (this.parent != null) {
      CharHolder first_col = new CharHolder('\0');
      CharHolder last_col = new CharHolder('\0');
      // Formulas are searched only when the parent yields a column span, and the method returns
      // true in every case.
      if (this.parent.parseRange(first_col, last_col)) {
        if (firstFormula != null) {
          firstFormula.search(matcher, first_col.value, last_col.value);
        }
        if (secondFormula != null) {
          secondFormula.search(matcher, first_col.value, last_col.value);
        }
      }
    }
    return true;
  }
}
