/*
 * Extends FontRecord with three fixed character buffers of 64, 32 and 32 characters, read after
 * the font fields; each is read only if everything before it succeeded.
 */
package app.sheet;

public class TextRecord3 extends FontRecord {
	private char[] firstChars = null;
	private char[] secondChars = null;
	private char[] thirdChars = null;

	@Override
	public void onRelease() {
		firstChars = null;
		secondChars = null;
		thirdChars = null;
	}

	/**
	 * The buffer lengths must match the counts passed to readChars and the sizes counted in size4.
	 */
	public TextRecord3() {
		firstChars = new char[64];
		secondChars = new char[32];
		thirdChars = new char[32];
	}

	@Override
	public boolean read(BinaryReader in) {
		boolean result;
		if (result = super.read(in)) {
			CurrencySymbols.readChars(in, firstChars, 64);
			result = true;
		} else {
			result = false;
		}

		if (result) {
			CurrencySymbols.readChars(in, secondChars, 32);
			result = true;
		} else {
			result = false;
		}

		if (result) {
			CurrencySymbols.readChars(in, thirdChars, 32);
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public int size4() {
		// Adds 256 bytes at two bytes per character, so the total is FontRecord's 92 + 256 = 348.
		int sizeTotal = super.size4();
		sizeTotal += 64 << 1;
		sizeTotal += 32 << 1;
		sizeTotal += 32 << 1;
		return sizeTotal;
	}
}
