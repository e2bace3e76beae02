/*
 * Reads and writes a slide persist atom made of five int fields. They are the persist id, a flags
 * int whose bit with value 4 becomes hasFlag, a skipped int, a cue count and another skipped int.
 * Reading also reserves cueCount ids in the shape table.
 */
package app.sheet;

final class SlidePersistAtomRecord extends RecordBase {
	public int		persistId;
	public boolean hasFlag;
	public int		cueCount;

	public SlidePersistAtomRecord() {
		super((byte) 0, '\0', (char) RecordType2.RT_SlidePersistAtom.code);
		persistId = 0;
		hasFlag = false;
		cueCount = 0;
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream in, IdCounter sl) {
		// sl must be a ShapeTable, or the cast throws.
		ShapeTable ctx = (ShapeTable) sl;

		persistId = CurrencySymbols.readInt(in);
		hasFlag = (CurrencySymbols.readInt(in) & 4) != 0;
		in.skipBytes(4);
		cueCount = CurrencySymbols.readInt(in);
		in.skipBytes(4);

		ctx.reserveId(cueCount);

		return true;
	}

	@Override
	public final boolean isEligibleWith(BufferStream dos, IdCounter sl) {
		boolean ok = CurrencySymbols.writeInt(dos, persistId);
		// Flag bits other than 4 are not kept, and both skipped ints are written back as zeros.
		int flags = hasFlag ? 4 : 0;
		ok = ok && CurrencySymbols.writeInt(dos, flags) && CurrencySymbols.writeInt(dos, 0);
		ok = ok && CurrencySymbols.writeInt(dos, cueCount) && CurrencySymbols.writeInt(dos, 0);
		return ok;
	}

}
