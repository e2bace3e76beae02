/*
 * A record that carries one two-byte-per-character string through a WideCString, reading and
 * writing the string's raw bytes. Its size is the base record size plus the string's byte length.
 */
package app.sheet;

class CStringRecord2 extends RecordBase {
	private WideCString s = null;

	public CStringRecord2(byte length, char atomType) {
		super((byte) 0, atomType, (char) RecordType2.RT_CString.code);
		s = new WideCString();
	}
	
	@Override
	public final void m() {
	
		if ( null != s ) {
			// The field is nulled after release so a second m() call does not release the string
			// again.
			s.release();
			s = null;
		}
	}

	@Override
	final public boolean isEligibleWith(BufferStream filter, IdCounter stream) {
		boolean isPopulated = false;
		isPopulated = s.writeTo(filter);
		return isPopulated;
	}

	@Override
	final public boolean acceptsWith(ByteArrayStream stream, IdCounter filter) {
		boolean isPopulated = false;
		// The record's byte length is halved to give the character count that WideCString.readFrom
		// expects, so a 10-byte record reads as 5 characters.
		isPopulated = s.readFrom(stream, (char)(props.length / 2));
		return isPopulated;
	}

	@Override
	final public int getMode() {
		int size = super.getMode();
		size += this.getFlags();
		return size;
	}

	/**
	 * The string's byte length, so 5 characters give 10. getMode adds this total on top of its own
	 * base.
	 */
	final public int getFlags() {
		int size =  0;
		size += ( this.s.length << 1 );
		return size;
	}
}
