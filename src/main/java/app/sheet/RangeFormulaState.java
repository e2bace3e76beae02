/*
 * Holds one record made of a size code, four text operands, two optional formatted conditions and
 * a trailing record list, and moves it between binary form and memory. readRecordData, lengthFor
 * and writeData walk the fields in the same order (size code, the four strings, each condition's
 * two header values and body, then the list), so a change to one must be carried into the other
 * two. The cursor's code sets the string width for all three. m() releases the owned buffers, and
 * acceptEdit hands an edit matcher to the conditions and then to the list.
 */
package app.sheet;

final class RangeFormulaState extends RecordNode
{
	/**
	 * Each operand's buffer is released by its setter or by m() before it is replaced or dropped.
	 */
	private TextBuffer3 firstOperand;
	private TextBuffer3 secondOperand;
	private TextBuffer3 thirdOperand;
	private TextBuffer3 fourthOperand;

	private CznRecordList list;
	/**
	 * Read and written unchanged; nothing in this class interprets it.
	 */
	private int sizeCode;
	/**
	 * Null when the record carries no such condition, in which case a zero header value is written
	 * for it.
	 */
	private FormattedText leftCondition, rightCondition;

	/**
	 * Starts with empty operands and an empty list, so a fresh record can be measured and written
	 * before any read.
	 */
	public RangeFormulaState()
	{
		firstOperand = new TextBuffer3("");
		secondOperand = new TextBuffer3("");
		thirdOperand = new TextBuffer3("");
		fourthOperand = new TextBuffer3("");
		list = new CznRecordList();
		sizeCode = 0;
		leftCondition = null;
		rightCondition = null;
	}
	
	/**
	 * After this runs the list is null, so lengthFor, writeData and readRecordData would all
	 * dereference it; the object must not be used again.
	 */
	@Override
	public final void m()
	{
		if (firstOperand != null) 
		{
			firstOperand.release();
			firstOperand = null;
		}
		if (secondOperand != null) 
		{
			secondOperand.release();
			secondOperand = null;
		}
		if (thirdOperand != null) 
		{
			thirdOperand.release();
			thirdOperand = null;
		}
		if (fourthOperand != null) 
		{
			fourthOperand.release();
			fourthOperand = null;
		}
		list = null;
		if (leftCondition != null) 
		{
			leftCondition.release();
			leftCondition = null;
		}
		if (rightCondition != null) 
		{
			rightCondition.release();
			rightCondition = null;
		}
	}
	
	/**
	 * Releases the current buffer, then stores whatever copyOrDefault returns for name;
	 * readRecordData releases its own buffer after each call.
	 */
	private void setFirstOperand(TextBuffer3 name)
	{
		if (firstOperand != null)
		{
			firstOperand.release();
			firstOperand = null;
		}
		firstOperand = CurrencySymbols.copyOrDefault(name, true, TriState._invalid_bool);
	}

	private void setSecondOperand(TextBuffer3 name)
	{
		if (secondOperand != null)
		{
			secondOperand.release();
			secondOperand = null;
		}
		secondOperand = CurrencySymbols.copyOrDefault(name, true, TriState._invalid_bool);
	}

	private void setThirdOperand(TextBuffer3 name)
	{
		if (thirdOperand != null)
		{
			thirdOperand.release();
			thirdOperand = null;
		}
		thirdOperand = CurrencySymbols.copyOrDefault(name, true, TriState._invalid_bool);
	}

	private void setFourthOperand(TextBuffer3 name)
	{
		if (fourthOperand != null)
		{
			fourthOperand.release();
			fourthOperand = null;
		}
		fourthOperand = CurrencySymbols.copyOrDefault(name, true, TriState._invalid_bool);
	}

	@Override
	public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int version)
	{
		boolean result = true;
		sizeCode = CurrencySymbols.readIntThird(reader);

		boolean utf16 = (cursor.code >= '\u0600');
		{
			TextBuffer3 op = Bits.readString(utf16, reader);
			setFirstOperand(op);
			if (op != null)
			{
				op.release();
			}
		}
		
		{
			TextBuffer3 op = Bits.readString(utf16, reader);
			setSecondOperand(op);
			if (op != null)
			{
				op.release();
			}
		}

		{
			TextBuffer3 op = Bits.readString(utf16, reader);
			setThirdOperand(op);
			if (op != null)
			{
				op.release();
			}
		}
		
		{
			TextBuffer3 op = Bits.readString(utf16, reader);
			setFourthOperand(op);
			if (op != null)
			{
				op.release();
			}
		}

		// Each condition is preceded by a value and a second, ignored value; a positive first
		// value means a body follows and is passed as both size arguments to setFrom, while zero
		// leaves the condition null.
		char flagValue = CurrencySymbols.readCharValue(reader);
		CurrencySymbols.readCharValue(reader);
		if (flagValue > 0)
		{
			leftCondition = new FormattedText();
			result = leftCondition.setFrom(reader, flagValue, flagValue);
		}

		flagValue = CurrencySymbols.readCharValue(reader);
		CurrencySymbols.readCharValue(reader);
		if (flagValue > 0)
		{
			rightCondition = new FormattedText();
			// Because of the && chain, once a step fails the remaining setFrom and list.read calls
			// are skipped and the method returns false.
			result = result && rightCondition.setFrom(reader, flagValue, flagValue);
		}

		result = result && list.read(reader);
		return result;
	}

	@Override
	public final int lengthFor(Cursor2 cursor)
	{
		// The initial 4 covers the size code; each string then adds its encoded length with the
		// same width flag used when reading.
		int result = 4;
		boolean utf16 = (cursor.code >= '\u0600');
		result += Bits.lengthOfString(utf16, firstOperand, false);
		result += Bits.lengthOfString(utf16, secondOperand, false);
		result += Bits.lengthOfString(utf16, thirdOperand, false);
		result += Bits.lengthOfString(utf16, fourthOperand, false);

		// Each condition adds 4 for its two header values whether present or not, plus its body
		// length only when present, matching what writeData emits.
		result += 4;
		if (leftCondition != null)
		{
			result += leftCondition.getLength();
		}
		result += 4;
		if (rightCondition != null)
		{
			result += rightCondition.getLength();
		}

		result += list.dataLength();
		return result;
	}

	@Override
	public final boolean writeData(Cursor2 cursor, AlignedReader writer)
	{
		boolean result = true;
		boolean utf16 = (cursor.code >= '\u0600');
		// Writes fields in exactly the order readRecordData consumes them; after the first failed
		// write the && chain skips every later write.
		result = result && CurrencySymbols.writeIntThird(writer, sizeCode);
		result = result && Bits.matchesString(utf16, firstOperand, false, writer);
		result = result && Bits.matchesString(utf16, secondOperand, false, writer);
		result = result && Bits.matchesString(utf16, thirdOperand, false, writer);
		result = result && Bits.matchesString(utf16, fourthOperand, false, writer);

		// An absent condition is written with a zero header value, which readRecordData reads back
		// as no condition.
		char v1 = 0;
		if (leftCondition != null)
		{
			v1 = leftCondition.getCode();
		}
		result = result && CurrencySymbols.writeCharValue(writer, v1);
		result = result && CurrencySymbols.writeCharValue(writer, (char)0);

		if (leftCondition != null)
		{
			result = result && leftCondition.matches(writer);
		}

		v1 = 0;
		if (rightCondition != null)
		{
			v1 = rightCondition.getCode();
		}
		result = result && CurrencySymbols.writeCharValue(writer, v1);
		result = result && CurrencySymbols.writeCharValue(writer, (char)0);
		if (rightCondition != null)
		{
			result = result && rightCondition.matches(writer);
		}

		result = result && list.readBody(writer);
		return result;
	}

	/**
	 * The bounds come only from the record list; operands and conditions take no part.
	 */
	@Override
	public final boolean parseRangeFull(CharHolder y1, CharHolder y2, CharHolder m1, CharHolder m2)
	{
		return list.computeBounds(y1, y2, m1, m2);
	}

	/**
	 * Conditions are searched only when parseRange succeeds, using the two bounds it fills; the
	 * list is consulted only while the matcher is still active, and its answer becomes the result,
	 * which is otherwise true.
	 */
	@Override
	public final boolean acceptEdit(RangeMatcher2 matcher)
	{
		boolean result = true;
		CharHolder my1 = new CharHolder((char)0);
		CharHolder my2 = new CharHolder((char)0);
		if (parseRange(my1, my2))
		{
			if (leftCondition != null)
			{
				leftCondition.search(matcher, my1.value, my2.value);
			}
			if (rightCondition != null)
			{
				rightCondition.search(matcher, my1.value, my2.value);
			}
		}
		
		if (matcher.isActive())
		{
			result = list.acceptEdit(matcher);
		}
		return result;
	}
}
