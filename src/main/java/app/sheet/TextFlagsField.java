package app.sheet;

/**
 * The spelling flags of a run of PowerPoint text ([MS-PPT] SpellingFlags), a 16-bit field: the
 * text has a spelling error (bit 0), has been checked and is clean (bit 1), has a grammar error
 * (bit 2). The other bits are reserved and written as zero.
 */
final class TextFlagsField extends RefCountedObject {
	public boolean firstFlag = false;
	public boolean secondFlag = false;
	public boolean thirdFlag = false;

	public TextFlagsField() {
		this.firstFlag = false;
		this.secondFlag = false;
		this.thirdFlag = false;
	}

	public final boolean readFrom(ByteArrayStream stream) {
		char bits = CurrencySymbols.readChar(stream);
		this.firstFlag = (bits & 0x1) != 0;
		this.secondFlag = (bits & 0x2) != 0;
		this.thirdFlag = (bits & 0x4) != 0;
		return true;
	}

	public final boolean writeTo(BufferStream out) {
		int bits = (this.firstFlag ? 0x1 : 0) | (this.secondFlag ? 0x2 : 0) | (this.thirdFlag ? 0x4 : 0);
		return CurrencySymbols.writeChar(out, (char) bits);
	}
}
