/*
 * Serializes a record that extends the resource layer with a marker char, two nested blocks, a
 * packed option char, a flags block, three offsets, a packed state int and a run of counts, sizes
 * and chars, with reserved slots in between. readComplex consumes fields in exactly the order
 * writeComplex produces them, and writeComplex puts zeros into the reserved slots that the read
 * skips. Each read first runs the parent read, so the parent's bytes come before this class's own.
 */
package app.sheet;

public class ComplexRecord extends ResourceRecord
{
	public char marker = 0;
	public StyleRecord headerBlock = null;
	public PackedRecord2 trailerBlock = null;
	public byte mode2 = 0;
	public boolean optionOne = false;
	public boolean optionTwo = false;
	public boolean optionThree = false;
	public boolean optionFour = false;
	public boolean optionFive = false;
	public boolean optionSix = false;
	public boolean optionSeven = false;
	public boolean optionEight = false;
	public FormatFlags extras = null;
	public int offsetOne = 0;
	public int offsetTwo = 0;
	public int offsetThree = 0;
	public boolean stateFlagOne = false;
	public boolean stateFlagTwo = false;
	public int stateLevel = 0;
	public int countA2 = 0;
	public char charA = 0;
	public char charB = 0;
	public int sizeA2 = 0;
	public int sizeB2 = 0;
	public char tailCharA = 0;
	public char tailCharB = 0;
	public char tailCharC = 0;
	public char tailCharD = 0;

	/**
	 * The nested blocks are created here because read and write call into them without null
	 * checks; releaseFields sets them to null, so read and write must not run after it.
	 */
	public ComplexRecord()
	{
		marker = 0;
		mode2 = 0;
		optionOne = false;
		optionTwo = false;
		optionThree = false;
		optionFour = false;
		optionFive = false;
		optionSix = false;
		optionSeven = false;
		optionEight = false;
		offsetOne = 0;
		offsetTwo = 0;
		offsetThree = 0;
		stateFlagOne = false;
		stateFlagTwo = false;
		stateLevel = 0;
		countA2 = 0;
		charA = 0;
		charB = 0;
		sizeA2 = 0;
		sizeB2 = 0;
		tailCharA = 0;
		tailCharB = 0;
		tailCharC = 0;
		tailCharD = 0;
		headerBlock = new StyleRecord();
		trailerBlock = new PackedRecord2();
		extras = new FormatFlags();
	}

	@Override
	public void releaseFields()
	{
		if (headerBlock != null)
		{
			headerBlock.release();
			headerBlock = null;
		}
		if (trailerBlock != null)
		{
			trailerBlock.release();
			trailerBlock = null;
		}
		if (extras != null)
		{
			extras.release();
			extras = null;
		}
	}

	public final boolean readComplex(ByteArrayStream s)
	{
		boolean base = super.readResource(s);
		marker = CurrencySymbols.readCharFrom(s);

		// The nested blocks are read only when the parent read succeeded, while the fields around
		// them are read either way.
		if (base)
		{
			headerBlock.readFrom(s);
		}
		if (base)
		{
			trailerBlock.readFrom(s);
		}
		// Bits 1 to 4 hold mode2, and bits 5 to 7 and 9 to 13 are options; bits 0 and 8 are
		// dropped. For example, 0x26 gives mode2 3 and sets optionOne.
		char ob = CurrencySymbols.readCharFrom(s);
		mode2 = (byte) ((ob & 30) >>> 1);
		optionOne = (ob & 32) != 0;
		optionTwo = (ob & 64) != 0;
		optionThree = (ob & 128) != 0;
		optionFour = (ob & 512) != 0;
		optionFive = (ob & 1024) != 0;
		optionSix = (ob & 2048) != 0;
		optionSeven = (ob & 4096) != 0;
		optionEight = (ob & 8192) != 0;
		CurrencySymbols.readCharFrom(s);

		boolean result = base;
		if (base)
		{
			extras.readFrom(s);
		}
		offsetOne = CurrencySymbols.readIntFrom(s);
		offsetTwo = CurrencySymbols.readIntFrom(s);
		offsetThree = CurrencySymbols.readIntFrom(s);
		// Bits 0 and 1 are flags and the upper 30 bits are stateLevel, so sf 13 gives stateFlagOne
		// true, stateFlagTwo false and stateLevel 3.
		int sf = CurrencySymbols.readIntFrom(s);
		stateFlagOne = (sf & 1) != 0;
		stateFlagTwo = (sf & 2) != 0;
		stateLevel = (sf & -4) >>> 2;
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readCharFrom(s);
		countA2 = CurrencySymbols.readIntFrom(s);
		charA = CurrencySymbols.readCharFrom(s);
		charB = CurrencySymbols.readCharFrom(s);
		sizeA2 = CurrencySymbols.readIntFrom(s);
		sizeB2 = CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		tailCharA = CurrencySymbols.readCharFrom(s);
		tailCharB = CurrencySymbols.readCharFrom(s);
		tailCharC = CurrencySymbols.readCharFrom(s);
		tailCharD = CurrencySymbols.readCharFrom(s);
		// The returned status comes from the parent read alone.
		return result;
	}

	public final boolean writeComplex(BufferStream o)
	{
		// Every step is chained with &&, so after the first failed write nothing more is written
		// and false is returned.
		boolean base = (super.writeResource(o));
		base = base && CurrencySymbols.writeCharTo(o, marker);

		base = base && headerBlock.writeTo(o);
		base = base && trailerBlock.writeTo(o);

		// mode2 is masked to the four bits that readComplex extracts, and bits 0 and 8 are always
		// written as zero.
		char ob =
			(char) (((mode2 & 0x0F) << 1)
				| (optionOne ? 0x20 : 0)
				| (optionTwo ? 0x40 : 0)
				| (optionThree ? 0x80 : 0)
				| (optionFour ? 0x200 : 0)
				| (optionFive ? 0x400 : 0)
				| (optionSix ? 0x800 : 0)
				| (optionSeven ? 0x1000 : 0)
				| (optionEight ? 0x2000 : 0));
		boolean result =
			base && CurrencySymbols.writeCharTo(o, ob)
				&& CurrencySymbols.writeCharTo(o, (char) 0)
				&& extras.writeTo(o)
				&& CurrencySymbols.writeIntTo(o, offsetOne)
				&& CurrencySymbols.writeIntTo(o, offsetTwo)
				&& CurrencySymbols.writeIntTo(o, offsetThree);

		// stateLevel is cut to 30 bits before the shift so it cannot spill past bit 31; a level of
		// 3 with only stateFlagOne set encodes as 13.
		int sf =
			0 | (stateFlagOne ? 0x01 : 0) | (stateFlagTwo ? 0x02 : 0)
				| ((stateLevel & 0x3FFFFFFF) << 2);
		result =
			result
				&& CurrencySymbols.writeIntTo(o, sf)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0);
		result = result && CurrencySymbols.writeCharTo(o, (char) 0);

		result = result && CurrencySymbols.writeIntTo(o, countA2);
		result = result && CurrencySymbols.writeCharTo(o, charA);
		result = result && CurrencySymbols.writeCharTo(o, charB);

		result = result && CurrencySymbols.writeIntTo(o, sizeA2);
		result = result && CurrencySymbols.writeIntTo(o, sizeB2);

		result = result && CurrencySymbols.writeIntTo(o, 0);
		result = result && CurrencySymbols.writeCharTo(o, tailCharA);
		result = result && CurrencySymbols.writeCharTo(o, tailCharB);
		result = result && CurrencySymbols.writeCharTo(o, tailCharC);
		result = result && CurrencySymbols.writeCharTo(o, tailCharD);
		return result;
	}

}
