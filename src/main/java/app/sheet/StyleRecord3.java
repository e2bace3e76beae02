/*
 * Reads and writes a record made of ten char index fields and one int of flags, followed by up to
 * six formula strings. Each formula is present only when its paired index (second, third, fourth,
 * eighth, ninth or tenth) is not 0xFFFF. A cursor.code of 1536 or more selects the new formula
 * format. readRecordData, lengthFor and writeData test the same indices in the same order, so the
 * byte count from lengthFor matches what writeData emits. The record owns the six TextBuffer3
 * fields, which the setters and destroy release.
 */
package app.sheet;

final class StyleRecord3 extends RecordNode {
    /**
     * Formula texts, each paired with one index: secondIndex with firstFormula, thirdIndex with
     * secondFormula, fourthIndex with thirdFormula, eighthIndex with fourthFormula, ninthIndex
     * with fifthFormula and tenthIndex with sixthFormula.
     */
    private TextBuffer3 firstFormula;
    private TextBuffer3 secondFormula;
    private TextBuffer3 thirdFormula;
    private TextBuffer3 fourthFormula;
    private TextBuffer3 fifthFormula;
    private TextBuffer3 sixthFormula;

    /**
     * Returns the stored sixthIndex value unchanged.
     */
    public final char createBody() {
        return this.sixthIndex;
    }

    /**
     * Releases the previous buffer before storing what copyOrDefault returns. readRecordData
     * releases its own buffer after the call. The other five setters follow the same pattern.
     */
    private void setFirstFormula(TextBuffer3 formula) {
        if (this.firstFormula != null) {
            this.firstFormula.release();
            this.firstFormula = null;
        }
        this.firstFormula = CurrencySymbols.copyOrDefault(formula, true, TriState._invalid_bool);
    }

    private void setSecondFormula(TextBuffer3 formula) {
        if (this.secondFormula != null) {
            this.secondFormula.release();
            this.secondFormula = null;
        }
        this.secondFormula = CurrencySymbols.copyOrDefault(formula, true, TriState._invalid_bool);
    }

    private void setThirdFormula(TextBuffer3 formula) {
        if (this.thirdFormula != null) {
            this.thirdFormula.release();
            this.thirdFormula = null;
        }
        this.thirdFormula = CurrencySymbols.copyOrDefault(formula, true, TriState._invalid_bool);
    }

    private void setFourthFormula(TextBuffer3 formula) {
        if (this.fourthFormula != null) {
            this.fourthFormula.release();
            this.fourthFormula = null;
        }
        this.fourthFormula = CurrencySymbols.copyOrDefault(formula, true, TriState._invalid_bool);
    }

    private void setFifthFormula(TextBuffer3 formula) {
        if (this.fifthFormula != null) {
            this.fifthFormula.release();
            this.fifthFormula = null;
        }
        this.fifthFormula = CurrencySymbols.copyOrDefault(formula, true, TriState._invalid_bool);
    }

    private void setSixthFormula(TextBuffer3 formula) {
        if (this.sixthFormula != null) {
            this.sixthFormula.release();
            this.sixthFormula = null;
        }
        this.sixthFormula = CurrencySymbols.copyOrDefault(formula, true, TriState._invalid_bool);
    }

    /**
     * Index fields from the record header. firstIndex, fifthIndex, sixthIndex and seventhIndex
     * have no formula; they are only stored and written back.
     */
    private char firstIndex;
    private char secondIndex;
    private char thirdIndex;
    private char fourthIndex;
    private char fifthIndex;
    private char sixthIndex;
    private char seventhIndex;
    private char eighthIndex;
    private char ninthIndex;
    private char tenthIndex;
    /**
     * Int-sized value read between the seventh and the eighth index.
     */
    private int flags = 0;

    /**
     * A fresh record starts with every index at 0 and six empty formula buffers, so writeData has
     * a buffer for every formula that a non-0xFFFF index asks for.
     */
    public StyleRecord3() {
        this.firstIndex = 0;
        this.secondIndex = 0;
        this.thirdIndex = 0;
        this.fourthIndex = 0;
        this.fifthIndex = 0;
        this.sixthIndex = 0;
        this.seventhIndex = 0;
        this.eighthIndex = 0;
        this.ninthIndex = 0;
        this.tenthIndex = 0;
        this.firstFormula = new TextBuffer3("");
        this.secondFormula = new TextBuffer3("");
        this.thirdFormula = new TextBuffer3("");
        this.fourthFormula = new TextBuffer3("");
        this.fifthFormula = new TextBuffer3("");
        this.sixthFormula = new TextBuffer3("");
        this.flags = 0;
    }

    /**
     * Releases each formula once and nulls its field, so a second call to destroy does nothing
     * more.
     */
    @Override
    public final void destroy() {
        if (this.firstFormula != null) {
            this.firstFormula.release();
            this.firstFormula = null;
        }
        if (this.secondFormula != null) {
            this.secondFormula.release();
            this.secondFormula = null;
        }
        if (this.thirdFormula != null) {
            this.thirdFormula.release();
            this.thirdFormula = null;
        }
        if (this.fourthFormula != null) {
            this.fourthFormula.release();
            this.fourthFormula = null;
        }
        if (this.fifthFormula != null) {
            this.fifthFormula.release();
            this.fifthFormula = null;
        }
        if (this.sixthFormula != null) {
            this.sixthFormula.release();
            this.sixthFormula = null;
        }
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int recordSize) {
        // The header order is seven chars, then the int flags, then three more chars; writeData
        // writes in exactly this order.
        this.firstIndex = CurrencySymbols.readCharValue(reader);
        // The six formula-bearing indices are also kept in locals, because below they decide which
        // formulas follow the header.
        char second = CurrencySymbols.readCharValue(reader);
        this.secondIndex = second;
        char third = CurrencySymbols.readCharValue(reader);
        this.thirdIndex = third;
        char fourth = CurrencySymbols.readCharValue(reader);
        this.fourthIndex = fourth;
        this.fifthIndex = CurrencySymbols.readCharValue(reader);
        this.sixthIndex = CurrencySymbols.readCharValue(reader);
        this.seventhIndex = CurrencySymbols.readCharValue(reader);
        this.flags = CurrencySymbols.readIntThird(reader);
        char eighth = CurrencySymbols.readCharValue(reader);
        this.eighthIndex = eighth;
        char ninth = CurrencySymbols.readCharValue(reader);
        this.ninthIndex = ninth;
        char tenth = CurrencySymbols.readCharValue(reader);
        this.tenthIndex = tenth;
        // The format choice depends only on the cursor's code: for example, 1536 selects the new
        // format and 1535 the old one.
        boolean isNewFormat = cursor.code >= 1536;
        // An index of 0xFFFF means the formula is absent
        if (second != '\uffff') {
            // The index itself is passed to readFormula. The setter keeps the result of
            // copyOrDefault, so this method releases the buffer it read.
            TextBuffer3 formula = EscherUtil.readFormula(isNewFormat, second, reader);
            this.setFirstFormula(formula);
            if (formula != null) {
                formula.release();
            }
        }
        if (third != '\uffff') {
            TextBuffer3 formula = EscherUtil.readFormula(isNewFormat, third, reader);
            this.setSecondFormula(formula);
            if (formula != null) {
                formula.release();
            }
        }
        if (fourth != '\uffff') {
            TextBuffer3 formula = EscherUtil.readFormula(isNewFormat, fourth, reader);
            this.setThirdFormula(formula);
            if (formula != null) {
                formula.release();
            }
        }
        // The fourth formula slot goes with the eighth index, because the fifth to seventh indices
        // have no formula.
        if (eighth != '\uffff') {
            TextBuffer3 formula = EscherUtil.readFormula(isNewFormat, eighth, reader);
            this.setFourthFormula(formula);
            if (formula != null) {
                formula.release();
            }
        }
        if (ninth != '\uffff') {
            TextBuffer3 formula = EscherUtil.readFormula(isNewFormat, ninth, reader);
            this.setFifthFormula(formula);
            if (formula != null) {
                formula.release();
            }
        }
        if (tenth != '\uffff') {
            TextBuffer3 formula = EscherUtil.readFormula(isNewFormat, tenth, reader);
            this.setSixthFormula(formula);
            if (formula != null) {
                formula.release();
            }
        }
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        // The 24 stands for the fixed header that comes before any formula, and each present
        // formula adds its encoded length. For example, if only secondIndex and tenthIndex differ
        // from 0xFFFF, the length is 24, plus firstFormula's length twice, plus sixthFormula's
        // length once.
        int length = 24;
        boolean isNewFormat = cursor.code >= 1536;
        if (this.secondIndex != '\uffff') {
            length += EscherUtil.formulaLength(isNewFormat, this.firstFormula, false);
        }
        if (this.thirdIndex != '\uffff') {
            length += EscherUtil.formulaLength(isNewFormat, this.secondFormula, false);
        }
        if (this.fourthIndex != '\uffff') {
            length += EscherUtil.formulaLength(isNewFormat, this.thirdFormula, false);
        }
        if (this.eighthIndex != '\uffff') {
            length += EscherUtil.formulaLength(isNewFormat, this.fourthFormula, false);
        }
        if (this.ninthIndex != '\uffff') {
            length += EscherUtil.formulaLength(isNewFormat, this.fifthFormula, false);
        }
        if (this.tenthIndex != '\uffff') {
            length += EscherUtil.formulaLength(isNewFormat, this.sixthFormula, false);
        }
        // The first formula is counted a second time at the end
        if (this.secondIndex != '\uffff') {
            length += EscherUtil.formulaLength(isNewFormat, this.firstFormula, false);
        }
        return length;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        // Each write runs only if every earlier one succeeded, so the first failure makes the
        // method return false and leaves the rest unwritten.
        boolean doIt1 = CurrencySymbols.writeCharValue(writer, this.firstIndex);
        boolean doIt2 = doIt1 && CurrencySymbols.writeCharValue(writer, this.secondIndex);
        boolean doIt3 = doIt2 && CurrencySymbols.writeCharValue(writer, this.thirdIndex);
        boolean doIt4 = doIt3 && CurrencySymbols.writeCharValue(writer, this.fourthIndex);
        boolean doIt5 = doIt4 && CurrencySymbols.writeCharValue(writer, this.fifthIndex);
        boolean doIt6 = doIt5 && CurrencySymbols.writeCharValue(writer, this.sixthIndex);
        boolean seventhWritten = doIt6 && CurrencySymbols.writeCharValue(writer, this.seventhIndex);
        boolean writeIntThird = seventhWritten && CurrencySymbols.writeIntThird(writer, this.flags);
        boolean doIt7 = writeIntThird && CurrencySymbols.writeCharValue(writer, this.eighthIndex);
        boolean doIt8 = doIt7 && CurrencySymbols.writeCharValue(writer, this.ninthIndex);
        boolean doIt9 = doIt8 && CurrencySymbols.writeCharValue(writer, this.tenthIndex);
        // Whether a formula is written depends on the index fields, not on the buffer contents, so
        // an index of 0xFFFF suppresses a formula even when its buffer holds text.
        boolean isNewFormat = cursor.code >= 1536;
        // This order, including the closing repeat of firstFormula, must match the order in
        // lengthFor, or the computed length and the bytes written would disagree.
        if (this.secondIndex != '\uffff') {
            doIt9 = doIt9 && EscherUtil.matchFormula(isNewFormat, this.firstFormula, false, writer);
        }
        if (this.thirdIndex != '\uffff') {
            doIt9 = doIt9 && EscherUtil.matchFormula(isNewFormat, this.secondFormula, false, writer);
        }
        if (this.fourthIndex != '\uffff') {
            doIt9 = doIt9 && EscherUtil.matchFormula(isNewFormat, this.thirdFormula, false, writer);
        }
        if (this.eighthIndex != '\uffff') {
            doIt9 = doIt9 && EscherUtil.matchFormula(isNewFormat, this.fourthFormula, false, writer);
        }
        if (this.ninthIndex != '\uffff') {
            doIt9 = doIt9 && EscherUtil.matchFormula(isNewFormat, this.fifthFormula, false, writer);
        }
        if (this.tenthIndex != '\uffff') {
            doIt9 = doIt9 && EscherUtil.matchFormula(isNewFormat, this.sixthFormula, false, writer);
        }
        // The first formula is written a second time at the end
        if (this.secondIndex != '\uffff') {
            doIt9 = doIt9 && EscherUtil.matchFormula(isNewFormat, this.firstFormula, false, writer);
        }
        return doIt9;
    }
}
