/*
 * Reads one CharBufferRecord body after skipping a leading int; onRelease releases the body.
 */
package app.sheet;

public final class SubRecord extends RefCountedObject {

	public CharBufferRecord body = null;
	public SubRecord() {
		this.body = (new CharBufferRecord());
	}
	@Override
	public final void onRelease() {
		if ((this.body) != null) {
			this.body.release();
			this.body = null;
		}
	}
	public final boolean readFrom(final ByteArrayStream stream) {
		boolean ok = true;
		CurrencySymbols.readIntSecond(stream);
		ok = (ok) && (this.body.read(stream));
		return ok;
	}
}
