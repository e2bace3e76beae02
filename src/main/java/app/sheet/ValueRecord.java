/*
 * Models a record holding a row value, a column value, a 16-bit word that packs four flags with a
 * 12-bit option index, and an expression whose type depends on arrayMode: FormatFlags2 when false
 * and IndentLevelProps when true. readRecordData, lengthFor and writeData walk the fields in the
 * same order, so all three must change together. The record owns left, right and expression and
 * releases them in dispose, while attach and createBody work on copies.
 */
package app.sheet;

final class ValueRecord extends RecordNode {
  public CharacterRecord left = null;
  public CharRecord right = null;
  public boolean rowRelative = false;
  public boolean colRelative = false;
  private boolean arrayMode = false;
  private boolean shared = false;
  private int optionIndex = 0;
  public ParagraphProperties5 expression = null;

  @Override
  public final void dispose() {
    if (this.left != null) {
      this.left.release();
      this.left = null;
    }
    if (this.right != null) {
      this.right.release();
      this.right = null;
    }
    if (this.expression != null) {
      this.expression.release();
      this.expression = null;
    }
  }

  public ValueRecord() {
    this.left = null;
    this.right = null;
    this.rowRelative = false;
    this.colRelative = false;
    this.arrayMode = false;
    this.shared = false;
    this.optionIndex = 0;
    this.expression = null;
  }

  /**
   * Builds new left and right records from row and col, and a new expression of the type that
   * matches arrayM.
   */
  public final void initialize(
      char row, char col,
      boolean rowRel, boolean colRel, boolean arrayM,
      boolean shar, int optionIndex) {
    this.left = new CharacterRecord();
    this.left.character = row;
    this.right = new CharRecord();
    this.right.value = col;
    this.rowRelative = rowRel;
    this.colRelative = colRel;
    this.arrayMode = arrayM;
    this.shared = shar;
    this.optionIndex = optionIndex;
    if (!arrayM) {
      this.expression = new FormatFlags2();
    } else {
      IndentLevelProps l = new IndentLevelProps();
      this.expression = l;
    }
  }

  @Override
  public final boolean readRecordData(
      Cursor2 cursor, BinaryReader binaryReader, int recordLength) {
    char flag = '\0';
    this.left = new CharacterRecord();
    // Every sub-read runs even after a failure, because each call sits on the left of &&; isValid
    // reports whether all of them succeeded.
    boolean isValid = this.left.readFrom(binaryReader);
    this.right = new CharRecord();
    isValid = this.right.readValue(binaryReader) && isValid;
    flag = CurrencySymbols.readCharSecond(binaryReader);
    // bits 0-3 are flags, bits 4-15 the option index
    this.rowRelative = (flag & 1) != 0;
    this.colRelative = (flag & 2) != 0;
    this.arrayMode = (flag & 4) != 0;
    this.shared = (flag & 8) != 0;
    // Example: flag 0x0035 sets rowRelative and arrayMode, clears colRelative and shared, and
    // gives optionIndex 0x30 >>> 4 = 3.
    this.optionIndex = (flag & 65520) >>> 4;
    // The expression type is chosen from the flag just read, before the expression data is read.
    if (!this.arrayMode) {
      this.expression = new FormatFlags2();
    } else {
      this.expression = new IndentLevelProps();
    }
    isValid = this.expression.read(binaryReader) && isValid;
    return isValid;
  }

  @Override
  public final int lengthFor(Cursor2 cursor) {
    int dataLength = 0;
    dataLength += this.left.dataLength();
    dataLength += this.right.dataLength();
    // 2 is for the packed flag word.
    dataLength += 2;
    dataLength += this.expression.lengthFor(cursor);
    return dataLength;
  }

  @Override
  public final boolean writeData(
      Cursor2 cursor, AlignedReader alignedReader) {
    char flag = '\0';
    boolean isValid = false;
    char flag5 = '\0';
    isValid = this.left.writeTo(alignedReader);
    if (isValid) {
      isValid = this.right.writeValue(alignedReader);
    }
    // flag is 0, so flag5 starts from the rowRelative bit alone.
    flag5 = (char) (flag | (char)(this.rowRelative ? 1 : 0));
    flag5 = (char) (flag5 | (char)(this.colRelative ? 2 : 0));
    flag5 = (char) (flag5 | (char)(this.arrayMode ? 4 : 0));
    flag5 = (char) (flag5 | (char)(this.shared ? 8 : 0));
    // Only the low 12 bits of optionIndex fit, so 4096 is written as 0 and 4097 as 1.
    flag5 = (char) (flag5 | (char)((this.optionIndex & 4095) << 4));
    // Once a write fails, the later writes are skipped.
    if (isValid) {
      isValid = CurrencySymbols.writeCharSecond(alignedReader, flag5);
    }
    if (isValid) {
      isValid = this.expression.writeData(cursor, alignedReader);
    }
    return isValid;
  }

  @Override
  public final RecordNode newInstance() {
    return new ValueRecord();
  }

  @Override
  public final void attach(RecordNode other) {
    super.attach(other);
    ValueRecord element = (ValueRecord) other;
    // left, right and expression become copies made by createCopy, so this record does not share
    // them with other.
    this.left = (CharacterRecord) element.left.createCopy();
    this.right = (CharRecord) element.right.createCopy();
    this.rowRelative = element.rowRelative;
    this.colRelative = element.colRelative;
    this.arrayMode = element.arrayMode;
    this.shared = element.shared;
    this.optionIndex = element.optionIndex;
    this.expression = (ParagraphProperties5) element.expression.createCopy();
  }

  @Override
  public final boolean canAttach(RecordNode other) {
    boolean isCreated = super.canAttach(other);
    // other must be a ValueRecord; any other type fails this cast after the base check.
    ValueRecord record = (ValueRecord) other;
    isCreated = isCreated && this.left.canAttach(record.left);
    isCreated = isCreated && this.right.canAttach(record.right);
    isCreated = isCreated && this.rowRelative == record.rowRelative;
    isCreated = isCreated && this.colRelative == record.colRelative;
    isCreated = isCreated && this.arrayMode == record.arrayMode;
    isCreated = isCreated && this.shared == record.shared;
    isCreated = isCreated && this.optionIndex == record.optionIndex;
    isCreated = isCreated && this.expression.canAttach(record.expression);
    return isCreated;
  }

  /**
   * Returns a copy in non-array form. When the copy is in arrayMode, its expression is replaced by
   * a FormatFlags2 filled from it through attach, the old expression is released, and arrayMode is
   * cleared; a copy already in plain mode is returned as it is.
   */
  public final ValueRecord createBody() {
    ValueRecord valueRecord =
        (ValueRecord) createCopy();
    if (valueRecord.arrayMode) {
      FormatFlags2 flags2 = new FormatFlags2();
      // attach has to read the old expression before it is released below.
      flags2.attach(valueRecord.expression);
      if (valueRecord.expression != null) {
        valueRecord.expression.release();
        valueRecord.expression = null;
      }
      valueRecord.arrayMode = false;
      valueRecord.expression = flags2;
    }
    return valueRecord;
  }
}
