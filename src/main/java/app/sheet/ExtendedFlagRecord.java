/*
 * Adds an extended layer on top of the flag header: a packed flags int, a packed style char, three
 * ints, a byte, a reserved byte and a char. readExtended and writeExtended run the header read or
 * write first and then handle these fields in the same order, so subclasses such as BufferedRecord
 * start their own fields after them.
 */
package app.sheet;

public class ExtendedFlagRecord extends FlagRecordBase
{
	public boolean extFlagOne = false;
	public boolean extFlagTwo = false;
	public boolean extFlagThree = false;
	public boolean extFlagFour = false;
	public boolean extFlagFive = false;
	public boolean extFlagSix = false;
	public boolean extFlagSeven = false;
	public boolean extFlagEight = false;
	public boolean extFlagNine = false;
	public boolean extFlagTen = false;
	public boolean extFlagEleven = false;
	public boolean extFlagTwelve = false;
	public boolean styleFlagOne = false;
	public boolean styleFlagTwo = false;
	public boolean styleFlagThree = false;
	public boolean styleFlagFour = false;
	public byte styleKind = 0;
	public boolean styleFlagFive = false;
	public int extValueOne = 0;
	public int extValueTwo = 0;
	public int extValueThree = 0;
	public byte extByteOne = 0;
	public char extChar = 0;

	public ExtendedFlagRecord()
	{
		extFlagOne = false;
		extFlagTwo = false;
		extFlagThree = false;
		extFlagFour = false;
		extFlagFive = false;
		extFlagSix = false;
		extFlagSeven = false;
		extFlagEight = false;
		extFlagNine = false;
		extFlagTen = false;
		extFlagEleven = false;
		extFlagTwelve = false;
		styleFlagOne = false;
		styleFlagTwo = false;
		styleFlagThree = false;
		styleFlagFour = false;
		// styleKind starts at 3 rather than 0, so a fresh record written without a read encodes
		// style bits 4 to 6 as 3.
		styleKind = 3;
		styleFlagFive = false;
		extValueOne = 0;
		extValueTwo = 0;
		extValueThree = 0;
		extByteOne = 0;
		extChar = 0;
	}

	@Override
	public void releaseFields()
	{
	}

	public final boolean readExtended(ByteArrayStream s)
	{
		boolean base = super.readHeader(s);
		// Bits 0 to 8 and 10 to 12 map to the twelve flags; bit 9 is ignored here and written back
		// as zero.
		int ec = CurrencySymbols.readIntFrom(s);
		extFlagOne = (ec & 1) != 0;
		extFlagTwo = (ec & 2) != 0;
		extFlagThree = (ec & 4) != 0;
		extFlagFour = (ec & 8) != 0;
		extFlagFive = (ec & 16) != 0;
		extFlagSix = (ec & 32) != 0;
		extFlagSeven = (ec & 64) != 0;
		extFlagEight = (ec & 128) != 0;
		extFlagNine = (ec & 256) != 0;
		extFlagTen = (ec & 1024) != 0;
		extFlagEleven = (ec & 2048) != 0;
		extFlagTwelve = (ec & 4096) != 0;

		// Bits 0 to 3 and bit 7 are flags and bits 4 to 6 hold styleKind, so es 0x95 sets
		// styleFlagOne, styleFlagThree and styleFlagFive and gives styleKind 1.
		char es = CurrencySymbols.readCharFrom(s);
		styleFlagOne = (es & 1) != 0;
		styleFlagTwo = (es & 2) != 0;
		styleFlagThree = (es & 4) != 0;
		styleFlagFour = (es & 8) != 0;
		styleKind = (byte) ((es & 112) >>> 4);
		styleFlagFive = (es & 128) != 0;

		extValueOne = CurrencySymbols.readIntFrom(s);
		extValueTwo = CurrencySymbols.readIntFrom(s);
		extValueThree = CurrencySymbols.readIntFrom(s);
		extByteOne = CurrencySymbols.readByteFrom(s);
		// reserved byte, skipped
		CurrencySymbols.readByteFrom(s);
		extChar = CurrencySymbols.readCharFrom(s);
		// Returns the header read's status; the reads in this method report none.
		return base;
	}

	public final boolean writeExtended(BufferStream o)
	{
		boolean base = (super.writeHeader(o));
		int ec =
			(extFlagOne ? 0x01 : 0) | (extFlagTwo ? 0x02 : 0)
				| (extFlagThree ? 0x04 : 0) | (extFlagFour ? 0x08 : 0)
				| (extFlagFive ? 0x10 : 0) | (extFlagSix ? 0x20 : 0)
				| (extFlagSeven ? 0x40 : 0) | (extFlagEight ? 0x80 : 0)
				| (extFlagNine ? 0x100 : 0) | (extFlagTen ? 0x400 : 0)
				| (extFlagEleven ? 0x800 : 0) | (extFlagTwelve ? 0x1000 : 0);
		base = base && CurrencySymbols.writeIntTo(o, ec);

		// styleKind is masked to three bits, matching the read mask, so values above 7 lose their
		// high bits.
		char es =
			(char) ((styleFlagOne ? 0x01 : 0) | (styleFlagTwo ? 0x02 : 0)
					| (styleFlagThree ? 0x04 : 0) | (styleFlagFour ? 0x08 : 0) | ((styleKind & 0x07) << 4) | (styleFlagFive ? 0x80
					: 0));
		// The zero byte fills the reserved slot that readExtended skips.
		return base && CurrencySymbols.writeCharTo(o, es)
			&& CurrencySymbols.writeIntTo(o, extValueOne)
			&& CurrencySymbols.writeIntTo(o, extValueTwo)
			&& CurrencySymbols.writeIntTo(o, extValueThree)
			&& CurrencySymbols.writeByteTo(o, extByteOne)
			&& CurrencySymbols.writeByteTo(o, (byte) 0)
			&& CurrencySymbols.writeCharTo(o, extChar);
	}

}
