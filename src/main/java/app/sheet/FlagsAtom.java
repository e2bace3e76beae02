/*
 * Keeps four booleans packed into the lowest four bits of one flag word, read and written through
 * the shared flag-word helpers.
 */
package app.sheet;

final class FlagsAtom extends RefCountedObject {
	public boolean flag1 = false;
	public boolean flag2 = false;
	public boolean flag3 = false;
	public boolean flag4 = false;

	public FlagsAtom() {
		this.flag1 = false;
		this.flag2 = false;
		this.flag3 = false;
		this.flag4 = false;
	}

	@Override
	public final void onRelease() {
	}

	/**
	 * Bits above the lowest four are dropped, and the method returns true whatever the helper
	 * reads.
	 */
	public final boolean read(ByteArrayStream reader) {
		char flags = CurrencySymbols.readFlagWord(reader);
		this.flag1 = (flags & 1) != 0;
		this.flag2 = (flags & 2) != 0;
		this.flag3 = (flags & 4) != 0;
		this.flag4 = (flags & 8) != 0;
		return true;
	}

	public final boolean write(BufferStream writer1) {
		return CurrencySymbols.writeFlagWord(writer1, (char)((this.flag1?1:0) | (this.flag2?2:0) | (this.flag3?4:0) | (this.flag4?8:0)));
	}
}
