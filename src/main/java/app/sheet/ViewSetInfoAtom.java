/*
 * Reads and writes one atom as two IntPair4 values followed by four bytes: the two window states,
 * a raw byte kept in bits, and a flags byte. acceptsWith and isEligibleWith use the same order,
 * and a change to one must be made in the other.
 */
package app.sheet;

final class ViewSetInfoAtom extends RecordBase {

	public IntPair4 firstAtom = null;
	public IntPair4 secondAtom = null;
	/**
	 * State of the first window (WindowState).
	 */
	public WindowState firstSetting = WindowState.BS_Restored;
	/**
	 * State of the second window (WindowState).
	 */
	public WindowState secondSetting = WindowState.BS_Restored;
	public byte bits = 0;
	/**
	 * Bit 0 of the flags byte.
	 */
	public boolean hasFlagOne = false;
	/**
	 * Bit 1 of the flags byte.
	 */
	public boolean hasFlagTwo = false;

	/**
	 * Initializes a new instance of the ViewSetInfoAtom class.
	 */
	public ViewSetInfoAtom() {
		// Unlike the container record, this atom passes 0 for both header values ahead of the type
		// code.
		super((byte) 0, (char) 0, (char) RecordType2.RT_NormalViewSetInfo9Atom.code);
		firstAtom = new IntPair4();
		secondAtom = new IntPair4();
		firstSetting = WindowState.BS_Restored;
		secondSetting = WindowState.BS_Restored;
		bits = 0;
		hasFlagOne = false;
		hasFlagTwo = false;
	}

	@Override
	public final void dispose() {
		if (firstAtom != null) {
			firstAtom.release();
			firstAtom = null;
		}
		if (secondAtom != null) {
			secondAtom.release();
			secondAtom = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream rStream, IdCounter aMap) {
		this.firstAtom.read(rStream);
		secondAtom.read(rStream);
		// The mask reads the byte as 0 to 255 before WindowState.fromValue looks it up, so high
		// byte values are not negative.
		firstSetting = WindowState.fromValue(CurrencySymbols.readByte(rStream) & 0xFF);
		secondSetting = WindowState.fromValue(CurrencySymbols.readByte(rStream) & 0xFF);
		bits = CurrencySymbols.readByte(rStream);
		// Only bits 0 and 1 are kept; a flags byte of 3 sets both booleans, and other bits are
		// dropped.
		byte cFlags = CurrencySymbols.readByte(rStream);
		hasFlagOne = (cFlags & 1) != 0;
		hasFlagTwo = (cFlags & 2) != 0;
		return true;
	}

	@Override
	public final boolean isEligibleWith(BufferStream pStream, IdCounter pMap) {
		// Writes the fields in the order they are read, and the && chain stops at the first part
		// that fails. The flags byte is rebuilt from the booleans, so hasFlagOne alone gives 1 and
		// both give 3.
		return firstAtom.write(pStream) && secondAtom.write(pStream) && CurrencySymbols.matchesByte(pStream, (byte) firstSetting.value) && CurrencySymbols.matchesByte(pStream, (byte) secondSetting.value) && CurrencySymbols.matchesByte(pStream, bits) && CurrencySymbols.matchesByte(pStream, (byte) ((hasFlagOne ? 1 : 0) | (hasFlagTwo ? 2 : 0)));
	}
}
