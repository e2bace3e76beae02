/*
 * Holds one flag stored as the bit with value 2 of an int flags field that follows the base
 * record's data. Reading drops the other bits, and writing emits zero for them.
 */
package app.sheet;

final class BoolFlagRecord extends DiffHolder {

	private boolean flagged = false;

	public BoolFlagRecord() {
		flagged = false;
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public final boolean canApply(ByteArrayStream os, IdCounter sl) {
		boolean ok = super.canApply(os, sl);
		if (ok) {
			int flags = CurrencySymbols.readInt(os);
			this.flagged = (flags & 2) != 0;
		}
		return ok;
	}

	@Override
	public final boolean rejectsWith(BufferStream dos, IdCounter sl) {
		boolean ok = super.rejectsWith(dos, sl);
		int allBits = this.flagged ? 2 : 0;
		ok = ok && CurrencySymbols.writeInt(dos, allBits); // flags
		return ok;
	}

}
