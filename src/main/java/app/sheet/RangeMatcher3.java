/*
 * Record that pairs a wide C-string with a second header framing a body. Reading fills the string
 * from the record's byte length. Writing emits the string, a header and then the body from
 * matchAt, and afterwards seeks back to rewrite the headers once the lengths are measured.
 */
package app.sheet;

class RangeMatcher3 extends RecordBase {

	public WideCString primary = null;

	public RecordHeader2 secondary = null;

	public RangeMatcher3() {
		super((byte) 0, (char) 0, (char) RecordType2.RT_CString.typeCode);
		this.primary = new WideCString();
		this.secondary = new RecordHeader2();
	}

	@Override
	public void releaseContents() {
		if (this.primary != null) {
			this.primary.release();
			this.primary = null;
		}
		if (this.secondary != null) {
			this.secondary.release();
			this.secondary = null;
		}
	}

	@Override
	public boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
		// props.length counts bytes and each string character takes two, hence the halving.
		return this.primary.readFrom(stream, (char) (this.props.length / 2));
	}

	@Override
	public int getMode() {
		// Adds the string's byte size plus 8 to the base value.
		return super.getMode() + (this.primary.length << 1) + 0x8;
	}

	@Override
	public final int adjust(int i) {
		return (this.primary.length << 1);
	}

	@Override
	public final boolean rejectsWith(BufferStream stream, IdCounter counter) {
		int start = stream.position;
		boolean success;
		if (success = this.isEligible(stream)) {
			success = this.isEligibleWith(stream, counter);
		}
		final int end = stream.position;
		if (success) {
			// Second pass: seek back, write the leading header again now that props.length is set,
			// then return to the end.
			if (success = stream.seekTo(start)) {
				if (success = this.isEligible(stream)) {
					success = stream.seekTo(end);
				}
			}
		}
		return success;
	}

	@Override
	public final boolean isEligibleWith(BufferStream stream, IdCounter counter) {
		ShapeTable shapeTable = (ShapeTable) counter;
		int start = stream.position;
		boolean success = this.matchPrimaryAt(stream);
		int primaryEnd = stream.position;
		// Stores the string's byte length in the record header before that header is rewritten.
		this.props.length = primaryEnd - start;
		success = success && this.secondary.writeTo(stream);
		int bodyStart = stream.position;
		success = success && this.matchAt(stream, shapeTable);
		int bodyEnd = stream.position;
		this.secondary.length = bodyEnd - bodyStart;
		// go back and write the secondary header again with the measured length
		success = success && stream.seekTo(primaryEnd);
		success = success && this.secondary.writeTo(stream);
		return success && stream.seekTo(bodyEnd);
	}

	private boolean matchPrimaryAt(BufferStream stream) {
		return this.primary.writeTo(stream);
	}

	public boolean matchAt(BufferStream stream, ShapeTable shapeTable) {
		// Writes nothing here, so the measured body length is 0.
		return true;
	}

}
