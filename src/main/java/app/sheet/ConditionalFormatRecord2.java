/*
 * Reads, measures and writes one conditional-format record body in one fixed order shared by
 * readRecordData, lengthFor and writeData. The order is an AnchorRectB, two CharRecord3 parts, a
 * CharValueAtom, fifteen char values (two of them formula lengths) and two formula texts. The
 * cursor's code picks the text form for the formulas in each of those methods. The four range
 * methods get bounds from readCellBounds, which reads f_ruleFlags and may shift one value using a
 * StyleRecord3 found in the record table, then compare them with a query area, row or column.
 */
package app.sheet;

final class ConditionalFormatRecord2 extends RecordNode {
	private AnchorRectB f_ruleFlags;
	private CharRecord3 fA_firstRule;
	private CharRecord3 f_secondRule;
	private CharValueAtom f_priority;
	private char f_fmtType;
	private char f_fmtSub;
	private char f_compareOp;
	private char f_flagI;
	private char f_formatId;
	private char f_sizeK;
	private char f_styleL;
	private char f_styleM;
	private char f_styleN;
	private char f_styleO;
	private char f_styleP;
	private char f_styleQ;
	private TextBuffer3 fA_firstFormula;
	private TextBuffer3 f_secondFormula;

	/**
	 * Releases the previous first formula, then keeps whatever Bits.copyOrDefault returns for the
	 * new text; the caller still holds its own reference and must release it. setSecondFormula
	 * works the same way.
	 */
	private void setFirstFormula(TextBuffer3 text) {
		if (fA_firstFormula != null) {
			fA_firstFormula.release();
			fA_firstFormula = null;
		}
		fA_firstFormula = Bits.copyOrDefault(text, true, TriState._invalid_bool);
	}
	private void setSecondFormula(TextBuffer3 text) {
		if (f_secondFormula != null) {
			f_secondFormula.release();
			f_secondFormula = null;
		}
		f_secondFormula = Bits.copyOrDefault(text, true, TriState._invalid_bool);
	}

	private char f_extraChar = 0;

	public ConditionalFormatRecord2() {
		f_ruleFlags = new AnchorRectB();
		fA_firstRule = new CharRecord3();
		f_secondRule = new CharRecord3();
		f_priority = new CharValueAtom();
		f_fmtType = 0;
		f_fmtSub = 0;
		f_compareOp = 0;
		f_flagI = 0;
		f_formatId = 0;
		f_sizeK = 0;
		f_styleL = 0;
		f_styleM = 0;
		f_styleN = 0;
		f_styleO = 0;
		f_styleP = 0;
		f_styleQ = 0;
		fA_firstFormula = new TextBuffer3("");
		f_secondFormula = new TextBuffer3("");
		f_extraChar = 0;
	}

	@Override
	public final void dispose() {
		this.f_ruleFlags = null;
		this.fA_firstRule = null;
		this.f_secondRule = null;
		this.f_priority = null;
		if (fA_firstFormula != null) {
			fA_firstFormula.release();
			fA_firstFormula = null;
		}
		if (f_secondFormula != null) {
			f_secondFormula.release();
			f_secondFormula = null;
		}
	}

	// Read
	@Override
	public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int recLimit) {
	    // Returns false and reads nothing further only when f_ruleFlags.readFrom fails; the later
	    // sub-reads report nothing back, so past that check the result is true. The field order
	    // must match writeData.
	    boolean valid = false;
		boolean result = false;
		valid = this.f_ruleFlags.readFrom(reader);
		if (valid) {
			this.fA_firstRule.readFrom(reader);
			result = true;
		}
		boolean result2 = false;
		if (result) {
			this.f_secondRule.readFrom(reader);
			result2 = true;
		}
		boolean result3 = false;
		if (result2) {
			this.f_priority.loadFlags(reader);
			result3 = true;
		}
		boolean result4 = false;
		if (result3) {
			char b1 = Bits.readCharValue(reader);
			this.f_fmtType = b1;
			char b2 = Bits.readCharValue(reader);
			this.f_fmtSub = b2;
			char b3 = Bits.readCharValue(reader);
			this.f_compareOp = b3;
			char b4 = Bits.readCharValue(reader);
			this.f_flagI = b4;
			char b5 = Bits.readCharValue(reader);
			this.f_formatId = b5;
			char b6 = Bits.readCharValue(reader);
			this.f_sizeK = b6;
			char b7 = Bits.readCharValue(reader);
			this.f_styleL = b7;
			char b8 = Bits.readCharValue(reader);
			this.f_styleM = b8;
			char b9 = Bits.readCharValue(reader);
			this.f_styleN = b9;
			char b10 = Bits.readCharValue(reader);
			this.f_styleO = b10;
			char b11 = Bits.readCharValue(reader);
			this.f_styleP = b11;
			// f_extraChar uses the readCharSecond form and sits between f_styleP and f_styleQ;
			// writeData emits it in the same slot, so moving this read would shift every later
			// value.
			char b12 = Bits.readCharSecond(reader);
			this.f_extraChar = b12;
			char b13 = Bits.readCharValue(reader);
			this.f_styleQ = b13;
			char formula1Len = Bits.readCharValue(reader);
			char formula2Len = Bits.readCharValue(reader);
			// lengthFor and writeData use the same test, so reading and writing under one cursor
			// keep the text form and the sizes consistent.
			boolean is16 = (cursor.code >= '\u0600');
			TextBuffer3 tb1 = Bits.readText(is16, formula1Len, reader);
			setFirstFormula(tb1);
			// The field keeps the result of Bits.copyOrDefault, so the buffer returned by readText
			// is released here to drop this method's reference.
			if (tb1 != null) tb1.release();
			TextBuffer3 tb2 = Bits.readText(is16, formula2Len, reader);
			setSecondFormula(tb2);
			if (tb2 != null) tb2.release();
			result4 = true;
		}
		return result4;
	}

	// Size of the record data: fixed part plus both formulas
	@Override
	public final int lengthFor(Cursor2 cursor) {
		// Counts the parts in the order writeData emits them: the four leading parts, a fixed
		// block, then both formula texts.
		int size = this.f_ruleFlags.dataLength() + this.fA_firstRule.dataLength() + this.f_secondRule.dataLength() + this.f_priority.dataLength();
		// 30 covers the fifteen char values between f_priority and the formula texts at two bytes
		// apiece: twelve type and style fields, f_extraChar and the two formula lengths.
		size += 30;
		boolean is16 = cursor.code >= '\u0600';
		size += Bits.measureText(is16, fA_firstFormula, false);
		size += Bits.measureText(is16, f_secondFormula, false);
		return size;
	}

	// Write
	@Override
	public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
		// Each write runs only after every earlier one succeeded, so the first failure stops
		// output and returns false; true means every part, length and text was written.
		boolean result = false;
		if (this.f_ruleFlags.writeTo(writer)) {
			result = this.fA_firstRule.writeTo(writer);
		}
		boolean result2 = false;
		if (result) {
			result2 = this.f_secondRule.writeTo(writer);
		}
		boolean result3 = false;
		if (result2) {
			result3 = this.f_priority.matchFlags(writer);
		}
		boolean result4 = false;
		if (result3) {
			result4 = Bits.writeCharValue(writer, this.f_fmtType);
		}
		boolean result5 = false;
		if (result4) {
			result5 = Bits.writeCharValue(writer, this.f_fmtSub);
		}
		boolean result6 = false;
		if (result5) {
			result6 = Bits.writeCharValue(writer, this.f_compareOp);
		}
		boolean result7 = false;
		if (result6) {
			result7 = Bits.writeCharValue(writer, this.f_flagI);
		}
		boolean result8 = false;
		if (result7) {
			result8 = Bits.writeCharValue(writer, this.f_formatId);
		}
		boolean result9 = false;
		if (result8) {
			result9 = Bits.writeCharValue(writer, this.f_sizeK);
		}
		boolean result10 = false;
		if (result9) {
			result10 = Bits.writeCharValue(writer, this.f_styleL);
		}
		boolean result11 = false;
		if (result10) {
			result11 = Bits.writeCharValue(writer, this.f_styleM);
		}
		boolean result12 = false;
		if (result11) {
			result12 = Bits.writeCharValue(writer, this.f_styleN);
		}
		boolean result13 = false;
		if (result12) {
			result13 = Bits.writeCharValue(writer, this.f_styleO);
		}
		boolean result14 = false;
		if (result13) {
			result14 = Bits.writeCharValue(writer, this.f_styleP);
		}
		boolean result15 = false;
		if (result14) {
			result15 = Bits.writeCharSecond(writer, this.f_extraChar);
		}
		boolean result16 = false;
		if (result15) {
			result16 = Bits.writeCharValue(writer, this.f_styleQ);
		}
		boolean result17 = false;
		if (result16) {
			result17 = Bits.writeCharValue(writer, (char)(Bits.lengthOrZero(fA_firstFormula)));
		}
		boolean result18 = false;
		if (result17) {
			result18 = Bits.writeCharValue(writer, (char)(Bits.lengthOrZero(f_secondFormula)));
		}
		boolean is16 = cursor.code >= '\u0600';
		boolean result19 = false;
		if (result18) {
			result19 = Bits.writeText(is16, fA_firstFormula, false, writer);
		}
		boolean result20 = false;
		if (result19) {
			result20 = Bits.writeText(is16, f_secondFormula, false, writer);
		}
		return result20;
	}
	
	// acceptEdit
	@Override
	public final boolean acceptEdit(RangeMatcher2 matcher) {
		// Forwards the edit to the four parts only while the matcher is active; the char fields
		// and formulas are not passed on. Returns true in every case.
		if (matcher.isActive()) {
			this.f_ruleFlags.acceptEdit(matcher);
			this.fA_firstRule.acceptEdit(matcher);
			this.f_secondRule.acceptEdit(matcher);
			this.f_priority.acceptEdit(matcher);
		}
		return true;
	}

	// Range evaluation
	@Override
	public final int evalInt6(RecordTable2 table, int sheetIndex, int startRow, int startCol, int endRow, int endCol) {
		// Returns Constants.OVERLAP when the bounds share at least one cell with the inclusive
		// query rectangle, else Constants.NONE. Example: rows 2..5, columns 1..3 against rows
		// 5..9, columns 0..0 meet at row 5, but 1 <= 0 fails, so NONE.
		int result = Constants.NONE;
		CharHolder cellRow0 = new CharHolder('\0');
		CharHolder cellCol0 = new CharHolder('\0');
		CharHolder cellRow1 = new CharHolder('\0');
		CharHolder cellCol1 = new CharHolder('\0');
		readCellBounds(table, sheetIndex, cellRow0, cellCol0, cellRow1, cellCol1);
		// compare ranges
		if (cellRow0.value <= endRow) {
			if (cellRow1.value >= startRow) {
				if (cellCol0.value <= endCol) {
					if (cellCol1.value >= startCol) {
						result = Constants.OVERLAP; // ranges overlap
					}
				}
			}
		}
		return result;
	}

	/**
	 * Like evalInt6, but bounds lying wholly inside the query give Constants.NONE and only a
	 * partial overlap gives OVERLAP. Example: rows 3..4, columns 3..4 against rows 1..10, columns
	 * 1..10 return NONE early; rows 8..12 with the same columns return OVERLAP.
	 */
	@Override
	public final int evalIntB6(RecordTable2 table, int sheetIndex, int startRow, int startCol, int endRow, int endCol) {
		int result = Constants.NONE;
		CharHolder cellRow0 = new CharHolder('\0');
		CharHolder cellCol0 = new CharHolder('\0');
		CharHolder cellRow1 = new CharHolder('\0');
		CharHolder cellCol1 = new CharHolder('\0');
		readCellBounds(table, sheetIndex, cellRow0, cellCol0, cellRow1, cellCol1);
		// fully inside the given range
		if (cellRow0.value >= startRow) {
			if (cellRow1.value <= endRow) {
				if (cellCol0.value >= startCol) {
					if (cellCol1.value <= endCol) {
						return result;
					}
				}
			}
		}
		if (cellRow0.value <= endRow) {
			if (cellRow1.value >= startRow) {
				if (cellCol0.value <= endCol) {
					if (cellCol1.value >= startCol) {
						result = Constants.OVERLAP; // partial overlap
					}
				}
			}
		}
		return result;
	}

	/**
	 * Tests one row against the row span with an exclusive lower end: for rows 2..5, row 2 gives
	 * Constants.NONE and rows 3 to 5 give OVERLAP. Columns are fetched but not compared.
	 */
	@Override
	public final int evalInt3(RecordTable2 table, int sheetIndex, int row) {
		int result = Constants.NONE;
		CharHolder cellRow0 = new CharHolder('\0');
		CharHolder cellCol0 = new CharHolder('\0');
		CharHolder cellRow1 = new CharHolder('\0');
		CharHolder ignoredCol1 = new CharHolder('\0');
		readCellBounds(table, sheetIndex, cellRow0, cellCol0, cellRow1, ignoredCol1);
		// compare ranges
		if (cellRow0.value < row) {
			if (row <= cellRow1.value) {
				result = Constants.OVERLAP;
			}
		}
		return result;
	}

	/**
	 * Column counterpart of evalInt3 with the same exclusive lower end: for columns 4..6, column 4
	 * gives NONE and 5 or 6 give OVERLAP.
	 */
	@Override
	public final int evalIntB3(RecordTable2 table, int sheetIndex, int col) {
		int result = Constants.NONE;
		CharHolder cellRow0 = new CharHolder('\0');
		CharHolder cellCol0 = new CharHolder('\0');
		CharHolder ignoredRow1 = new CharHolder('\0');
		CharHolder cellCol1 = new CharHolder('\0');
		readCellBounds(table, sheetIndex, cellRow0, cellCol0, ignoredRow1, cellCol1);
		// compare ranges
		if (cellCol0.value < col) {
			if (col <= cellCol1.value) {
				result = Constants.OVERLAP;
			}
		}
		return result;
	}
    /**
     * Fills the holders so that the row span runs from endX to endY and the column span from
     * startX (possibly shifted) to startY; the callers compare exactly these four values.
     */
    private void readCellBounds(RecordTable2 table, int sheetIndex, CharHolder cellRow0, CharHolder cellCol0, CharHolder cellRow1, CharHolder cellCol1) {
        AnchorRectB bounds = this.f_ruleFlags;
        char col1 = bounds.endX.value;
        char row1 = bounds.startX.value;
        char col0 = bounds.endY.value;
        char row0 = bounds.startY.value;

        // shift by the following record's value when present
        Segment segment = table.findAt('\u00f1', sheetIndex + 1, Integer.MAX_VALUE);
        if (segment != null) {
            StyleRecord3 ruleRecord = (StyleRecord3) segment.codec;
            if (ruleRecord.createBody() > 0) {
                row1 -= (char)(ruleRecord.createBody() + 1);
            }
        }

        cellRow0.value = col1;
        cellCol0.value = row1;
        cellRow1.value = col0;
        cellCol1.value = row0;
    }
}
