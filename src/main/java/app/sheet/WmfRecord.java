/*
 * Base of the record types. read fills function and flags, and size5 reports their 6 bytes.
 * Subclasses call super first and then read and count their own fields after these.
 */
package app.sheet;

public class WmfRecord extends RefCountedObject {

	public int function;
	public char flags;

    public WmfRecord() {
        this.function = 0;
        this.flags = '\0';
    }

	public boolean read(BinaryReader reader) {
		this.function = CurrencySymbols.readIntSecond(reader);
		this.flags = CurrencySymbols.readCharSecond(reader);
		return true;
	}

	/**
	 * 4 bytes for function plus 2 for flags.
	 */
	public int size5() {
		return 6;
	}

	@Override
	public void onRelease() {
	}
}
