/*
 * Reads and writes the flag header that sits right after the FlagProperties part: a reserved int,
 * a packed char of thirteen flags and a size code, four chars and nine ints. readHeader and
 * writeHeader call the parent's flag read or write first and then use one fixed field order, which
 * ExtendedFlagRecord builds on.
 */
package app.sheet;

public class FlagRecordBase extends FlagProperties
{
	public boolean flagOne2 = false;
	public boolean flagTwo2 = false;
	public boolean flagThree2 = false;
	public boolean flagFour2 = false;
	public boolean flagFive2 = false;
	public boolean flagSix = false;
	public boolean flagSeven = false;
	public boolean flagEight = false;
	public byte sizeCode = 0;
	public boolean flagNine = false;
	public boolean flagTen = false;
	public boolean flagEleven = false;
	public boolean flagTwelve = false;
	public boolean flagThirteen = false;
	public char firstChar = 0;
	public char secondChar = 0;
	public char thirdChar = 0;
	public char fourthChar = 0;
	public int valueA = 0;
	public int valueB = 0;
	public int valueC = 0;
	public int valueD = 0;
	public int valueE = 0;
	public int valueF = 0;
	public int valueG = 0;
	public int valueH = 0;
	public int valueI = 0;

	public FlagRecordBase()
	{
		flagOne2 = false;
		flagTwo2 = false;
		flagThree2 = false;
		flagFour2 = false;
		flagFive2 = false;
		flagSix = false;
		flagSeven = false;
		flagEight = false;
		sizeCode = 0;
		flagNine = false;
		flagTen = false;
		flagEleven = false;
		flagTwelve = false;
		flagThirteen = false;
		firstChar = 0;
		secondChar = 0;
		thirdChar = 0;
		fourthChar = 0;
		valueA = 0;
		valueB = 0;
		valueC = 0;
		valueD = 0;
		valueE = 0;
		valueF = 0;
		valueG = 0;
		valueH = 0;
		valueI = 0;
	}

	@Override
	public void releaseFields()
	{
	}

	public final boolean readHeader(ByteArrayStream s)
	{
		// This result is what readHeader returns; the field reads below give no status.
		boolean base = super.readFlags(s);
		// reserved field, skipped
		CurrencySymbols.readIntFrom(s);

		// Bits 0 to 7 and 11 to 15 are flags and bits 8 to 10 hold sizeCode, so b 0x0501 sets
		// flagOne2 and gives sizeCode 5.
		char b = CurrencySymbols.readCharFrom(s);
		flagOne2 = (b & 1) != 0;
		flagTwo2 = (b & 2) != 0;
		flagThree2 = (b & 4) != 0;
		flagFour2 = (b & 8) != 0;
		flagFive2 = (b & 16) != 0;
		flagSix = (b & 32) != 0;
		flagSeven = (b & 64) != 0;
		flagEight = (b & 128) != 0;
		sizeCode = (byte) ((b & 1792) >>> 8);
		flagNine = (b & 2048) != 0;
		flagTen = (b & 4096) != 0;
		flagEleven = (b & 8192) != 0;
		flagTwelve = (b & 16384) != 0;
		flagThirteen = (b & 32768) != 0;

		firstChar = CurrencySymbols.readCharFrom(s);
		secondChar = CurrencySymbols.readCharFrom(s);
		thirdChar = CurrencySymbols.readCharFrom(s);
		fourthChar = CurrencySymbols.readCharFrom(s);
		valueA = CurrencySymbols.readIntFrom(s);
		valueB = CurrencySymbols.readIntFrom(s);
		valueC = CurrencySymbols.readIntFrom(s);
		valueD = CurrencySymbols.readIntFrom(s);
		valueE = CurrencySymbols.readIntFrom(s);
		valueF = CurrencySymbols.readIntFrom(s);
		valueG = CurrencySymbols.readIntFrom(s);
		valueH = CurrencySymbols.readIntFrom(s);
		valueI = CurrencySymbols.readIntFrom(s);
		return base;
	}

	public final boolean writeHeader(BufferStream o)
	{
		// This write pairs with the readFlags call in readHeader, and the zero int fills the
		// reserved slot that is skipped on read.
		boolean base = writeFlags(o);
		base = base && CurrencySymbols.writeIntTo(o, 0);
		
		// sizeCode is masked to three bits, matching the read mask 1792, so every bit of the char
		// carries a field.
		char b = (char) ((flagOne2 ? 0x01 : 0) | (flagTwo2 ? 0x02 : 0) | (flagThree2 ? 0x04 : 0) | 
						(flagFour2 ? 0x08 : 0) | (flagFive2 ? 0x10 : 0) | (flagSix ? 0x20 : 0) | 
						(flagSeven ? 0x40 : 0) | (flagEight ? 0x80 : 0) | ((sizeCode & 0x07) << 8) | (flagNine ? 0x800 : 0) | 
						(flagTen ? 0x1000 : 0) | (flagEleven ? 0x2000 : 0) | (flagTwelve ? 0x4000 : 0) | 
						(flagThirteen ? 0x8000 : 0));
		// The chain stops at the first failed write and returns false, leaving later fields
		// unwritten; the chars and ints go out in the order readHeader reads them.
		return base && CurrencySymbols.writeCharTo(o, b)
			&& CurrencySymbols.writeCharTo(o, firstChar)
			&& CurrencySymbols.writeCharTo(o, secondChar)
			&& CurrencySymbols.writeCharTo(o, thirdChar)
			&& CurrencySymbols.writeCharTo(o, fourthChar)
			&& CurrencySymbols.writeIntTo(o, valueA)
			&& CurrencySymbols.writeIntTo(o, valueB)
			&& CurrencySymbols.writeIntTo(o, valueC)
			&& CurrencySymbols.writeIntTo(o, valueD)
			&& CurrencySymbols.writeIntTo(o, valueE)
			&& CurrencySymbols.writeIntTo(o, valueF)
			&& CurrencySymbols.writeIntTo(o, valueG)
			&& CurrencySymbols.writeIntTo(o, valueH)
			&& CurrencySymbols.writeIntTo(o, valueI);
	}

}
