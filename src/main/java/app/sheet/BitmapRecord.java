/*
 * Reads and writes a record made of four 4-byte integers (tag, first bit, last bit and a zero)
 * followed by zero words sized from the bit range. Two static helpers patch integers into a record
 * that has already been written.
 */
package app.sheet;

//
// BitmapRecord
// Record holding a tag and a first/last bit range.
//
final class BitmapRecord extends RecordNode
{
	public final void setFirstBit(int first) { this.firstBit = first; }

	public final void setLastBit(int last) { this.lastBit = last; }

	public BitmapRecord() { }
	
	@Override
	public final void dispose() { }

	public final void createBody()
	{
		this.tag = 0;
		this.firstBit = 0;
		this.lastBit = 0;
	}

	/**
	 * Rounds the range up to whole 32-bit words and gives zero when lastBit is not positive; for
	 * example, firstBit 0 and lastBit 40 give (40 + 31) / 32 = 2.
	 */
	private int wordCount()
	{
		int numWords = 0;
		if (this.lastBit > 0 )
				numWords = (this.lastBit - this.firstBit + 32 - 1) / 32;
		return numWords;
	}

	@Override
	public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int len)
	{ 
		this.tag = CurrencySymbols.readIntSecond(reader);
		this.firstBit = CurrencySymbols.readIntSecond(reader);
		this.lastBit = CurrencySymbols.readIntSecond(reader);
		CurrencySymbols.readIntSecond(reader);
		// Only whole 4-byte words past the 16-byte header are skipped, so len 26 skips 8 bytes and
		// any len below 20 skips nothing.
		int br = len - 16; // Readable byte length in body.
		int rem = br / 4;
		if (rem > 0) {
			reader.skipBytes(rem << 2); // skip verbatim
		}

		return true;
	}

	@Override
	public final int lengthFor(Cursor2 currentCursor)
	{
		// Because + binds tighter than <<, this is (4 + words) * 4 bytes, for example 24 for two
		// words, which matches what writeData emits.
		return 4 + wordCount() << 2;
	}

	@Override
	public final boolean writeData(Cursor2 cursor, AlignedReader writer )
	{
		boolean success = false;

		if (CurrencySymbols.writeIntSecond(writer, this.tag)) {
			if (CurrencySymbols.writeIntSecond(writer, this.firstBit)) {
				if (CurrencySymbols.writeIntSecond(writer, this.lastBit)) {
					if (CurrencySymbols.writeIntSecond(writer, 0)) {
						success = true;
					}
				}
			}
		}
		int nw = wordCount();
		if (nw > 0) {
			// The success test stops the zero words after the first failed write and skips them
			// entirely if the header failed.
			for (int i = 0; success && i < nw; ++i) {
				success = CurrencySymbols.writeIntSecond(writer, 0);
			}
		}
		return success;
	}

	public static boolean isValueAt(AlignedReader midWriter, int addr, int value)
	{
		// Writes value 12 bytes past addr and then seeks back to the saved position whether or not
		// the write succeeded; the result reports the seek and the write only.
		int curpos = midWriter.getPosition();
		boolean success =  midWriter.seekTo(12 + addr);
		if (success)
			success = CurrencySymbols.writeIntSecond(midWriter, value);
		midWriter.seekTo(curpos);
		return success;
	}

	public static boolean isSequenceAt(AlignedReader midWriter, int addr, int[] vals, int howMany)
	{
		int curpos = midWriter.getPosition();
		int i = 0;
		// Writes howMany ints from vals starting 16 bytes past addr; once one write fails, the
		// rest are skipped, and howMany must not exceed vals.length.
		boolean success = midWriter.seekTo(16 + addr);
		for (i = 0; i < howMany; i++) {
			int intval = vals[i];
			success = success && CurrencySymbols.writeIntSecond(midWriter, intval);
		}
		midWriter.seekTo(curpos);
		return success;
	}

  private int tag = 0;           // generic record tag
  private int firstBit = 0;      // First bit of the range.
  private int lastBit = 0;       // Last bit of the range.
}
