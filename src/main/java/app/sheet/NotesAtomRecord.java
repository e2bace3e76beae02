/*
 * Reads and writes a notes atom: an int count, a SlideTypeFlags payload, then two bytes that are
 * skipped on read and written back as a zero char.
 */
package app.sheet;

final class NotesAtomRecord extends RecordBase {

	public int count;

	public SlideTypeFlags payload;

	public NotesAtomRecord() {
		super((byte) 1, '\0', (char) RecordType2.RT_NotesAtom.code);
		count = 0;
		payload = new SlideTypeFlags();
	}

	@Override
	public final void releaseResources() {
		if (payload != null) {
			payload.release();
			payload = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream os, IdCounter sl) {
		count = CurrencySymbols.readInt(os);
		payload.read(os);
		// The two trailing bytes are not kept, so whatever they held becomes zero when the record
		// is written.
		os.skipBytes(2);
		return true;
	}

	@Override
	public final boolean isEligibleWith(BufferStream dos, IdCounter sl) {
		return CurrencySymbols.writeInt(dos, count) && payload.write(dos) && CurrencySymbols.writeChar(dos, (char) 0);
	}

}
