/*
 * Shape record body laid out as a 16-byte properties block, an optional second 16-byte block, an
 * optional one-byte shape id, an optional 34-byte extra block, then raw trailing bytes. Subclasses
 * choose which parts exist through hasOptionalProperties, hasShapeId and hasExtraData. readBody,
 * getBodySize and writeBody test these in the same order, so reads and writes stay aligned.
 */
package app.sheet;

public class ShapeRecord5 extends DrawingRecord2 {
	public GuidRecord properties = null;
	private GuidRecord extraProperties = null;
	public byte shapeId = 0;
	public ExtendedRecord3 extraData = null;
	public ByteBlock2 childData = null;
	public boolean hasShapeId = false;
	public boolean hasExtraData = false;
	public BlipStoreEntryRecord blip = null;

	public ShapeRecord5() {
		this.properties = new GuidRecord();
		this.extraProperties = null;
		this.shapeId = -1;
		this.extraData = null;
		this.childData = null;
		this.hasShapeId = true;
		this.hasExtraData = false;
		this.blip = null;
	}

	@Override
	public final void dispose() {
		if (this.properties != null) {
			this.properties.release();
			this.properties = null;
		}

		if (this.extraProperties != null) {
			this.extraProperties.release();
			this.extraProperties = null;
		}

		if (this.extraData != null) {
			this.extraData.release();
			this.extraData = null;
		}

		if (this.childData != null) {
			this.childData.release();
			this.childData = null;
		}

	}

	@Override
	public final boolean readBody(ByteArrayStream stream) {
		boolean superOk = super.readBody(stream);
		int start = stream.position;
		boolean ok = superOk && this.properties.readFields(stream);
		// The header, already read by readFields, supplies the instance that subclasses test here.
		if (this.hasOptionalProperties()) {
			this.extraProperties = new GuidRecord();
			ok = ok && this.extraProperties.readFields(stream);
		}

		if (this.hasShapeId) {
			this.shapeId = CurrencySymbols.readByteValue(stream);
		}

		if (this.hasExtraData) {
			this.extraData = new ExtendedRecord3();
			ok = ok && this.extraData.readBody2(stream);
		}

		// The rest of the record body is kept as raw data.
		int consumed = stream.position - start;
		// Example: a length of 40 with only properties and shape id consumes 17 bytes and leaves
		// 23 raw bytes; a length shorter than what was consumed is clamped to 0.
		int remaining = this.header.length - consumed;
		if (remaining < 0) {
			remaining = 0;
		}

		this.childData = CurrencySymbols.readByteBlock(stream, remaining, true);
		return ok;
	}

	@Override
	public final int getBodySize() {
		int size = super.getBodySize() + 16;
		if (this.hasOptionalProperties()) {
			size += 16;
		}

		if (this.hasShapeId) {
			++size;
		}

		// Extra data adds 34 only when it is present, matching writeBody, which skips it when
		// null.
		if (this.hasExtraData && this.extraData != null) {
			size += 34;
		}

		return size + (this.childData != null ? this.childData.size() : 0);
	}

	@Override
	public final boolean writeBody(BufferStream stream) {
		boolean ok = super.writeBody(stream) && this.properties.writeFields(stream);
		if (this.hasOptionalProperties()) {
			ok = ok && this.extraProperties.writeFields(stream);
		}

		if (this.hasShapeId) {
			ok = ok && CurrencySymbols.writeByteValue(stream, this.shapeId);
		}

		if (this.hasExtraData && this.extraData != null) {
			ok = ok && this.extraData.writeBody2(stream);
		}

		return ok && CurrencySymbols.writeByteBlock(stream, this.childData);
	}

	/**
	 * Base shapes never have the optional block; subclasses return true for specific instance
	 * values.
	 */
	public boolean hasOptionalProperties() {
		return false;
	}
}
